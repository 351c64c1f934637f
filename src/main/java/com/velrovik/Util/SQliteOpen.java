/*
 * SQLite helper whose database file name is chosen by the caller. On first creation each file gets
 * both customer tables, userbase and unopencar.
 */
package com.velrovik.Util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地客户缓存：recyclecenter.db 用 userbase 表（中心客户），usercard.db 用 unopencar 表（未开通车载单的客户），
 * 每个库文件中两张表都建立
 */
public class SQliteOpen extends SQLiteOpenHelper {

    public SQliteOpen(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT with no key, so the same uid can be stored more than once. IF NOT
        // EXISTS makes running this again harmless.
        db.execSQL("CREATE TABLE IF NOT EXISTS userbase (uid TEXT, nickname TEXT, mobilenum TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS unopencar (uid TEXT, nickname TEXT, mobilenum TEXT)");
    }

    /**
     * Empty, so raising the version number leaves existing tables and rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
