/*
 * Caches one dynamics text per user id in the "homepage" table. Callers check existsHomepage and
 * then call insertHomepage or updateHomepage, and getHomepageDynamics reads the text back. Each
 * method opens and closes its own handle from MainDbHelper.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class HomepageDao {
    private String userId;
    private MainDbHelper helper;
    private SQLiteDatabase database;

    public HomepageDao(Context context, String userId) {
        helper = new MainDbHelper(context, userId);
        this.userId = userId;
    }

    /**
     * The userId parameter names the homepage owner and is separate from this DAO's userId field.
     * Returns the new row id, or -1 on failure.
     */
    public long insertHomepage(String userId, String dynamics) {
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("dynamics", dynamics);
        long code = database.insert("homepage", null, values);
        database.close();
        return code;
    }

    public String getUserId() { return userId; }

    public boolean existsHomepage(String userId) {
        database = helper.getReadableDatabase();
        Cursor cursor = database.query("homepage", null, "userId=?",
                new String[]{userId}, null, null, null);
        boolean code = cursor.moveToNext();
        cursor.close();
        database.close();
        return code;
    }

    public int updateHomepage(String userId, String dynamics) {
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("dynamics", dynamics);
        // Writes userId back unchanged alongside the new dynamics. Returns the rows changed, which
        // is 0 when the user has no row yet.
        int code = database.update("homepage", values, "userId=?", new String[]{userId});
        database.close();
        return code;
    }

    /**
     * Returns the dynamics of the first matching row, or "" when the user has no cached homepage.
     */
    public String getHomepageDynamics(String userId) {
        database = helper.getReadableDatabase();
        Cursor cursor = database.query("homepage", null, "userId=?", new String[]{userId},
                null, null, null);
        String dynamics = "";
        if (cursor.moveToNext()) {
            dynamics = cursor.getString(cursor.getColumnIndex("dynamics"));
        }
        cursor.close();
        database.close();
        return dynamics;
    }
}
