/*
 * Stores a profile (icon and nick) per phone number in a local SQLite table and reads single
 * fields back by phone. createDatabase must run first, because it builds the helper that every
 * other method asks for a database. setUserInfo asks findUser whether a row for the phone exists,
 * then updates that row or inserts a new one. Both getters query the same projection and read one
 * column from the first matching row.
 */
package com.galdero.laidaocloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class UserInfoModel {
    private UserInfoOpenHelper openHelper;
    private Context context;
    private String[] projection = {
            UserInfoOpenHelper.PHONE,
            UserInfoOpenHelper.ICON,
            UserInfoOpenHelper.NICK,
    };

    public UserInfoModel(Context context) {
        this.context = context;
    }

    /**
     * getWritableDatabase creates the file and runs onCreate now, rather than on the first read or
     * write.
     */
    public void createDatabase() {
        openHelper = new UserInfoOpenHelper(context, "userInfo.db", null, 1);
        openHelper.getWritableDatabase();
    }


    /**
     * Empty or null icon and nick are left out of the values, so an update keeps the stored value
     * and an insert leaves that column null; e.g. setUserInfo("123", "", "Bo") on an existing row
     * changes only nick.
     */
    public void setUserInfo(String phone, String icon, String nick) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(UserInfoOpenHelper.PHONE, phone);
        if (!TextUtils.isEmpty(icon)) {
            values.put(UserInfoOpenHelper.ICON, icon);
        }
        if (!TextUtils.isEmpty(nick)) {
            values.put(UserInfoOpenHelper.NICK, nick);
        }
        // Upsert: update every row whose phone matches, otherwise insert one new row.
        if (findUser(db, phone)) {
            String selection = UserInfoOpenHelper.PHONE + " = ?";
            String[] selectionArgs = {phone};
            db.update(UserInfoOpenHelper.TABLE_NAME, values, selection, selectionArgs);
        } else {
            db.insert(UserInfoOpenHelper.TABLE_NAME, null, values);
        }
        values.clear();

    }

    private boolean findUser(SQLiteDatabase db, String phone) {
        String selection = UserInfoOpenHelper.PHONE + " = ?";
        String[] selectionArgs = {phone};
        Cursor cursor = db.query(UserInfoOpenHelper.TABLE_NAME, projection, selection, selectionArgs, null, null, null);
        // True when at least one row matches; the cursor is closed before returning.
        boolean flag = cursor.getCount() > 0;
        cursor.close();
        return flag;
    }

    public String getUserIcon(String phone) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        String selection = UserInfoOpenHelper.PHONE + " = ?";
        String[] selectionArgs = {phone};
        Cursor cursor = db.query(UserInfoOpenHelper.TABLE_NAME, projection, selection, selectionArgs, null, null, null);
        // Returns the icon of the first matching row, or null when no row matches.
        if (cursor.moveToFirst()) {
            String icon = cursor.getString(cursor.getColumnIndex(UserInfoOpenHelper.ICON));
            cursor.close();
            return icon;
        }
        cursor.close();
        return null;
    }

    // Falls back to the phone number when no nick is stored
    public String getUserNick(String phone) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        String selection = UserInfoOpenHelper.PHONE + " = ?";
        String[] selectionArgs = {phone};
        Cursor cursor = db.query(UserInfoOpenHelper.TABLE_NAME, projection, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            String nick = cursor.getString(cursor.getColumnIndex(UserInfoOpenHelper.NICK));
            cursor.close();
            // A stored but empty nick also falls back to the phone.
            return !TextUtils.isEmpty(nick) ? nick : phone;
        }
        cursor.close();
        return phone;
    }
}
