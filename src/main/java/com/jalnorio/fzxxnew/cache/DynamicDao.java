/*
 * Caches feed posts as rows of the "dynamic" table, reached through a MainDbHelper built from the
 * context and user id. Each method opens its own handle from the helper, runs one query or write,
 * closes the handle and returns SQLite's raw result, so calls need no set order; callers check
 * existsDynamic to choose between insertDynamic and updateDynamic. Image, friend and comment lists
 * are stored as JSON array text. queryDynamics parses that text back into Dynamic objects, and
 * removeComment rewrites the comments array in place.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnorio.fzxxnew.domain.Dynamic;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicDao {
    private String userId;
    private MainDbHelper helper;
    /**
     * Each method reassigns this and closes it before returning.
     */
    private SQLiteDatabase database;

    public DynamicDao(Context context, String userId) {
        helper = new MainDbHelper(context, userId);
        this.userId = userId;
    }

    /**
     * Overwrites every cached column of the row whose dynamicId matches the parameter, not
     * dynamic.id, which is never written here. Returns the number of rows changed, or 0 when no
     * row matches.
     */
    public int updateDynamic(String dynamicId, Dynamic dynamic) {
        database = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("userPic", dynamic.userPic);
        contentValues.put("userNick", dynamic.nick);
        contentValues.put("userId", dynamic.userId);
        contentValues.put("content", dynamic.content);
        contentValues.put("publishDate", dynamic.time);
        contentValues.put("imgArray", dynamic.imgArray);
        contentValues.put("toFriends", dynamic.toFriends);
        contentValues.put("comments", dynamic.comments);
        // isCanDel is stored as 1 or 0, and queryDynamics treats only 1 as true.
        if (dynamic.isCanDel) {
            contentValues.put("isCanDel", 1);
        } else {
            contentValues.put("isCanDel", 0);
        }
        int code = database.update("dynamic", contentValues, "dynamicId=?", new String[]{dynamicId});
        database.close();
        return code;
    }

    /**
     * Rewrites the stored comments array without the entries whose comId equals the given one.
     * Returns 0 when no row has this dynamicId, and otherwise the update's row count. Throws
     * JSONException when the text is not an array or an entry has no comId. Example: stored
     * [{comId:"a"},{comId:"b"}] with comId "a" leaves [{comId:"b"}].
     */
    public int removeComment(String dynamicId, String comId) throws JSONException {
        database = helper.getWritableDatabase();
        Cursor cursor = database.query("dynamic", null, "dynamicId=?", new String[]{dynamicId}, null, null, null);
        int code = 0;
        if (cursor.moveToNext()) {
            String comments = cursor.getString(cursor.getColumnIndex("comments"));
            JSONArray array = new JSONArray(comments);
            JSONArray resultArray = new JSONArray();
            for(int i = 0; i < array.length(); ++i) {
                JSONObject jo = array.getJSONObject(i);
                if (!comId.equals(jo.getString("comId"))) {
                    resultArray.put(jo);
                }
            }
            ContentValues values = new ContentValues();
            values.put("comments", resultArray.toString());
            // The row is rewritten even when no entry matched, so the count reflects matched rows
            // whether or not a comment was removed.
            code = database.update("dynamic", values, "dynamicId=?", new String[]{dynamicId});
        }
        cursor.close();
        database.close();
        return code;
    }

    /**
     * Adds a row keyed by dynamic.id and returns the new row id, or -1 when SQLite's insert fails,
     * for example on a constraint.
     */
    public long insertDynamic(Dynamic dynamic) {
        database = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("dynamicId", dynamic.id);
        contentValues.put("userPic", dynamic.userPic);
        contentValues.put("userId", dynamic.userId);
        contentValues.put("userNick", dynamic.nick);
        contentValues.put("content", dynamic.content);
        contentValues.put("publishDate", dynamic.time);
        contentValues.put("imgArray", dynamic.imgArray);
        contentValues.put("toFriends", dynamic.toFriends);
        contentValues.put("comments", dynamic.comments);
        if (dynamic.isCanDel) {
            contentValues.put("isCanDel", 1);
        } else {
            contentValues.put("isCanDel", 0);
        }
        long code = database.insert("dynamic", null, contentValues);
        database.close();
        return code;
    }

    public String getUserId() { return userId; }

    /**
     * True when at least one row has this dynamicId.
     */
    public boolean existsDynamic(String dynamicId) {
        database = helper.getReadableDatabase();
        Cursor cursor = database.query("dynamic", null, "dynamicId=?", new String[]{dynamicId}, null, null, null);
        boolean code = cursor.moveToNext();
        cursor.close();
        database.close();
        return code;
    }

    /**
     * Returns the number of rows deleted, or 0 when the id is not cached.
     */
    public int deleteDynamic(String dynamicId) {
        database = helper.getWritableDatabase();
        int code = database.delete("dynamic", "dynamicId=?", new String[]{dynamicId});
        database.close();
        return code;
    }

    /**
     * Returns at most 20 cached posts, highest publishDate first, and hands the JSON columns to
     * the Dynamic's init methods. Blank imgArray or toFriends text is skipped, but comments is
     * always parsed, so every row's comments must hold JSON array text.
     */
    public ArrayList queryDynamics() throws JSONException {
        database = helper.getReadableDatabase();
        String sql = "SELECT * FROM dynamic ORDER BY publishDate DESC LIMIT 20";
        Cursor cursor = database.rawQuery(sql, null);
        ArrayList dynamics = new ArrayList<Dynamic>();
        while (cursor.moveToNext()) {
            Dynamic dynamic = new Dynamic();
            dynamic.id = cursor.getString(cursor.getColumnIndex("dynamicId"));
            dynamic.userPic = cursor.getString(cursor.getColumnIndex("userPic"));
            dynamic.nick = cursor.getString(cursor.getColumnIndex("userNick"));
            dynamic.userId = cursor.getString(cursor.getColumnIndex("userId"));
            dynamic.content = cursor.getString(cursor.getColumnIndex("content"));
            dynamic.time = cursor.getString(cursor.getColumnIndex("publishDate"));
            dynamic.imgArray = cursor.getString(cursor.getColumnIndex("imgArray"));
            if (StringUtils.isNotBlank(dynamic.imgArray)) {
                dynamic.initImageArray(new JSONArray(dynamic.imgArray));
            }
            dynamic.toFriends = cursor.getString(cursor.getColumnIndex("toFriends"));
            if (StringUtils.isNotBlank(dynamic.toFriends)) {
                dynamic.initAtFriend(new JSONArray(dynamic.toFriends));
            }
            dynamic.comments = cursor.getString(cursor.getColumnIndex("comments"));
            dynamic.initComments(new JSONArray(dynamic.comments));
            if (cursor.getInt(cursor.getColumnIndex("isCanDel")) == 1) {
                dynamic.isCanDel = true;
            } else {
                dynamic.isCanDel = false;
            }
            dynamics.add(dynamic);
        }
        cursor.close();
        database.close();
        return dynamics;
    }

    /**
     * Reads publishDate from the top row when rows are sorted by descending publishDate, and
     * returns "" when the table is empty.
     */
    public String getLatestPublishDate() {
        database = helper.getReadableDatabase();
        String sql = "SELECT * FROM dynamic ORDER BY publishDate DESC LIMIT 1";
        Cursor cursor = database.rawQuery(sql,null);
        String publishDate = "";
        if (cursor.moveToNext()) {
            publishDate = cursor.getString(cursor.getColumnIndex("publishDate"));
        }
        cursor.close();
        database.close();
        return publishDate;
    }

    /**
     * Counts all rows by opening an unfiltered cursor and reading its size.
     */
    public int getDynamicCount() {
        database = helper.getWritableDatabase();
        Cursor cursor = database.query("dynamic", null, null, null, null, null, null);
        int code = cursor.getCount();
        cursor.close();
        database.close();
        return code;
    }
}
