/*
 * Caches course content text in three tables keyed in a chain: menu rows map a courseId to
 * menuInfo, item rows map a menuId to itemInfo, and record rows map an itemId to recordInfo. Each
 * table has an exists check, an insert and an update, and the caller picks insert or update from
 * the exists result. Each method opens a handle from MainDbHelper, runs one statement and closes
 * it, so no database state carries between calls.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MenuDao {

    private MainDbHelper helper;
    private SQLiteDatabase database;
    private String userId;

    public MenuDao(Context context, String userId) {
        helper = new MainDbHelper(context, userId);
        this.userId = userId;
    }

    /**
     * Does not check for an existing courseId, so callers use existsMenu first to avoid a second
     * row. Returns the new row id, or -1 when SQLite rejects the insert.
     */
    public long insertMenu(String courseId, String menuInfo) {
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("courseId", courseId);
        values.put("menuInfo", menuInfo);
        long code = database.insert("menu", null, values);
        database.close();
        return code;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Only menuInfo is fetched, so column 0 holds it. Returns the first matching row's text, or ""
     * when the course has no cached menu.
     */
    public String getMenuInfo(String courseId) {
        database = helper.getReadableDatabase();
        Cursor cursor = database.query("menu", new String[]{"menuInfo"}, "courseId=?", new String[] {courseId}, null, null, null);
        String menuInfo = "";
        if (cursor.moveToNext()) {
            menuInfo = cursor.getString(0);
        }
        cursor.close();
        database.close();
        return menuInfo;
    }

    /**
     * Replaces menuInfo on every row with this courseId and returns how many rows changed, which
     * is 0 when none exist.
     */
    public int updateMenuInfo(String courseId, String menuInfo) {
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("menuInfo", menuInfo);
        int code = database.update("menu", values, "courseId=?", new String[]{courseId});
        database.close();
        return code;
    }

    /**
     * Runs the same lookup on the item table and returns the first itemInfo for menuId, or "" when
     * none exists.
     */
    public String getItemInfo(String menuId) {
        database = helper.getReadableDatabase();
        Cursor cursor = database.query("item", new String[]{"itemInfo"}, "menuId=?", new String[] {menuId}, null, null, null);
        String itemInfo = "";
        if (cursor.moveToNext()) {
            itemInfo = cursor.getString(0);
        }
        cursor.close();
        database.close();
        return itemInfo;
    }

    /**
     * Does not check for an existing menuId, so callers use existsItem first to avoid a second
     * row. Returns the row id, or -1.
     */
    public long insertItem(String menuId, String itemInfo) {
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("menuId", menuId);
        values.put("itemInfo", itemInfo);
        long code = database.insert("item", null, values);
        database.close();
        return code;
    }

    /**
     * Reads the first recordInfo for itemId from the record table, or "" when no row exists.
     */
    public String getRecordInfo(String itemId) {
        database = helper.getReadableDatabase();
        Cursor cursor = database.query("record", new String[]{"recordInfo"}, "itemId=?", new String[]{itemId}, null, null, null);
        String recordInfo = "";
        if (cursor.moveToNext()) {
            recordInfo = cursor.getString(0);
        }
        cursor.close();
        database.close();
        return recordInfo;
    }

    /**
     * Rewrites itemInfo on all rows with this menuId and returns the number changed.
     */
    public int updateItemInfo(String menuId, String itemInfo) {
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("itemInfo", itemInfo);
        int code = database.update("item", values, "menuId=?", new String[]{menuId});
        database.close();
        return code;
    }

    /**
     * True when any menu row exists for courseId. Only the menuInfo column is fetched to check
     * this.
     */
    public boolean existsMenu(String courseId) {
        database = helper.getReadableDatabase();
        Cursor cursor = database.query("menu", new String[]{"menuInfo"}, "courseId=?", new String[]{courseId}, null, null, null);
        boolean code = cursor.moveToNext();
        cursor.close();
        database.close();
        return code;
    }

    /**
     * Adds a record row for itemId without checking for an existing one, and returns its row id,
     * or -1.
     */
    public long insertRecord(String itemId, String recordInfo) {
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("itemId", itemId);
        values.put("recordInfo", recordInfo);
        long code = database.insert("record", null, values);
        database.close();
        return code;
    }

    /**
     * True when the item table holds at least one row for menuId.
     */
    public boolean existsItem(String menuId) {
        database = helper.getReadableDatabase();
        Cursor cursor = database.query("item", new String[]{"itemInfo"}, "menuId=?", new String[]{menuId}, null, null, null);
        boolean code = cursor.moveToNext();
        cursor.close();
        database.close();
        return code;
    }

    /**
     * Rewrites recordInfo on all rows with this itemId and returns the number changed, which is 0
     * when none exist.
     */
    public int updateRecordInfo(String itemId, String recordInfo) {
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("recordInfo", recordInfo);
        int code = database.update("record", values, "itemId=?", new String[] {itemId});
        database.close();
        return code;
    }

    /**
     * True when the record table holds at least one row for itemId.
     */
    public boolean existsRecord(String itemId) {
        database = helper.getReadableDatabase();
        Cursor cursor = database.query("record", new String[]{"recordInfo"}, "itemId=?", new String[] {itemId}, null, null, null);
        boolean code = cursor.moveToNext();
        cursor.close();
        database.close();
        return code;
    }
}
