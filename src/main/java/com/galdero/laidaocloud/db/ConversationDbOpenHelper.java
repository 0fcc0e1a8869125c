/*
 * Creates and upgrades the per-user conversation table, whose name comes from the static
 * TABLE_NAME that ConversationModel sets before building this helper. Each row holds one
 * conversation's type, flags, counts, last message digest, time and department name.
 */
package com.galdero.laidaocloud.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ConversationDbOpenHelper extends SQLiteOpenHelper {

    // The logged-in user's table (and database) name, set by ConversationModel.createDatabase for
    // each user who logs in.
    public static String TABLE_NAME;

    //会话ID
    public static final String ID = "conversationId";
    //会话类型
    public static final String TYPE = "conversationType";
    //会话是否为群聊
    public static final String IS_GROUP = "isGroup";
    //会话置顶（1：置顶，0：未置顶）
    public static final String IS_TOP = "isTop";
    //会话未读消息
    public static final String UNREAD_COUNT = "unreadCount";
    //会话总消息
    public static final String ALL_COUNT = "allCount";
    //最后一条消息的摘要
    public static final String DIGEST = "digest";
    //时间
    public static final String TIME = "time";
    //部门名称
    public static final String DEPART_NAME = "departName";

    public ConversationDbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // conversationId is not unique here; ConversationModel keeps one row per id by looking it
        // up before inserting. TIME is declared LONG, which SQLite gives numeric affinity, so
        // timestamps are stored as integers.
        String sql = "create table " + TABLE_NAME + " (" +
                "id INTEGER primary key autoincrement, " +
                ID + " TEXT, " +
                TYPE + " INTEGER, " +
                IS_GROUP + " INTEGER, " +
                IS_TOP + " INTEGER, " +
                UNREAD_COUNT + " INTEGER, " +
                ALL_COUNT + " INTEGER, " +
                DIGEST + " TEXT, " +
                TIME + " LONG, " +
                DEPART_NAME + " TEXT)" +
                "; ";
        Log.e("onCreate", TABLE_NAME);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("onUpgrade", TABLE_NAME);
        // An upgrade drops the table and every stored conversation before recreating it empty.
        db.execSQL("drop table if exists " + TABLE_NAME);
        onCreate(db);
    }
}
