package com.gaf.cus.client.pub.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gaf.cus.client.pub.entity.UserInfo;

/** Keeps the signed-in user (one row of table userinfo in gaf_pub.db). */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "gaf_pub.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "userinfo";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (USER_ID TEXT, COMP_ID TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Stores user as the signed-in user, replacing any earlier one. */
    public synchronized void saveUserInfo(UserInfo user) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            ContentValues v = new ContentValues();
            v.put("USER_ID", user.getUserId());
            v.put("COMP_ID", user.getCompId());
            db.insert(TABLE, null, v);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The signed-in user, or null when nobody is signed in. */
    public synchronized UserInfo getUserInfo() {
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"USER_ID", "COMP_ID"},
                null, null, null, null, null, "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            UserInfo user = new UserInfo();
            user.setUserId(c.getString(0));
            user.setCompId(c.getString(1));
            return user;
        } finally {
            c.close();
        }
    }

    /** Signs out: removes the stored user. */
    public synchronized void clearUserInfo() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
