/*
 * Defines the userInfo table's name, column names and create statement, and builds the table when
 * the database file is first created. On a version change it drops the table and recreates it
 * empty, so the stored rows are lost.
 */
package com.galdero.laidaocloud.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserInfoOpenHelper extends SQLiteOpenHelper {

    /**
     * Phone has no unique constraint, so rows stay one per phone only because callers check before
     * inserting.
     */
    private static final String CREATE_USER_INFO = "create table userInfo (id INTEGER primary key autoincrement, phone TEXT, icon INTEGER, nick INTEGER); ";
    public static final String TABLE_NAME = "userInfo";
    public static final String PHONE = "phone";
    public static final String ICON = "icon";
    public static final String NICK = "nick";
    public UserInfoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_USER_INFO);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists userInfo");
        onCreate(db);
    }

}
