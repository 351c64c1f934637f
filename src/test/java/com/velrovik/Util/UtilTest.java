package com.velrovik.Util;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void checkResultShowsTheMessageOrNothing() {
        assertEquals("无法连接到服务器！", Util.checkResult("", "无法连接到服务器！"));
        assertEquals("余额不足", Util.checkResult("000301", "余额不足"));
        assertEquals("操作失败，错误码：000301", Util.checkResult("000301", ""));
        assertEquals("", Util.checkResult("", ""));
    }

    @Test
    public void passwordHashIsLowerCaseHexSha1() {
        assertEquals("7c4a8d09ca3762af61e59520943dc26494f8941b", Util.hexString(Util.eccrypt("123456", "SHA1")));
    }

    @Test
    public void customerCacheTablesAsTheScreensUseThem() {
        Context context = RuntimeEnvironment.getApplication();
        for (String db : new String[]{"recyclecenter.db", "usercard.db"}) {
            for (String table : new String[]{"userbase", "unopencar"}) {
                SQLiteDatabase sq = new SQliteOpen(context, db, null, 1).getWritableDatabase();
                sq.insert(table, "", row("u1", "张三", "13800000001"));
                sq.insert(table, "", row("u2", "李四", "13800000002"));
                sq.delete(table, "uid=?", new String[]{"u1"});
                Cursor cursor = sq.query(table, null, null, null, null, null, null);
                cursor.moveToNext();
                assertEquals(1, cursor.getCount());
                assertEquals("u2|李四|13800000002", cursor.getString(cursor.getColumnIndex("uid")) + "|"
                        + cursor.getString(cursor.getColumnIndex("nickname")) + "|"
                        + cursor.getString(cursor.getColumnIndex("mobilenum")));
                cursor.close();
                sq.delete(table, "", null);
                assertEquals(0, sq.query(table, null, null, null, null, null, null).getCount());
                sq.close();
            }
        }
    }

    private static ContentValues row(String uid, String nickname, String mobilenum) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("nickname", nickname);
        values.put("mobilenum", mobilenum);
        return values;
    }
}
