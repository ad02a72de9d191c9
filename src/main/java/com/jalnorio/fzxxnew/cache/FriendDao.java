/*
 * Caches friend entries in the "friend" table, where a row is identified by the friend's userId
 * together with a caller-supplied type string, so one person can appear once per type. Each method
 * opens a handle from MainDbHelper, runs one statement and closes it. Callers use existsFriend to
 * choose between insertFriend and updateFriend. queryFriends rebuilds Friend objects for one type
 * and splits the stored range text into an array.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnorio.fzxxnew.domain.Friend;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class FriendDao {

    private String userId;
    private MainDbHelper helper;
    private SQLiteDatabase database;

    public FriendDao(Context context, String userId) {
        this.helper = new MainDbHelper(context, userId);
        this.userId = userId;
    }

    /**
     * Matches on both friendId and type, so a row stored under another type is left untouched. The
     * userId column is not rewritten. Returns the number of rows changed.
     */
    public int updateFriend(String friendId, Friend friend, String type) {
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userPic", friend.userPic);
        values.put("userNick", friend.userName);
        values.put("status", friend.status);
        values.put("userRange", friend.range);
        values.put("type", type);
        int code = database.update("friend", values, "userId=? and type=?", new String[]{friendId, type});
        database.close();
        return code;
    }

    /**
     * Stores friend.id in the userId column and returns the new row id, or -1 on failure.
     */
    public long insertFriend(Friend friend, String type) {
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userId", friend.id);
        values.put("userPic", friend.userPic);
        values.put("userNick", friend.userName);
        values.put("status", friend.status);
        values.put("userRange", friend.range);
        values.put("type", type);
        long code = database.insert("friend", null,values);
        database.close();
        return code;
    }

    public String getUserId() {
        return userId;
    }

    public boolean existsFriend(String friendId, String type) {
        database = helper.getReadableDatabase();
        Cursor cursor = database.query("friend", null, "userId=? and type=?",
                new String[]{friendId, type}, null, null, null);
        boolean code = cursor.moveToNext();
        cursor.close();
        database.close();
        return code;
    }

    /**
     * Returns every row of the given type in cursor order, or an empty list when none match.
     */
    public ArrayList queryFriends(String type) {
        database = helper.getReadableDatabase();
        Cursor cursor = database.query("friend", null, "type=?", new String[]{type},
                null, null, null);
        ArrayList<Friend> friends = new ArrayList<Friend>();
        while (cursor.moveToNext()) {
            Friend friend = new Friend();
            friend.id = cursor.getString(cursor.getColumnIndex("userId"));
            friend.userPic = cursor.getString(cursor.getColumnIndex("userPic"));
            friend.userName = cursor.getString(cursor.getColumnIndex("userNick"));
            friend.status = cursor.getInt(cursor.getColumnIndex("status"));
            friend.range = cursor.getString(cursor.getColumnIndex("userRange"));
            // Taken from the argument, which equals the column value because the query filtered on
            // it.
            friend.type = type;
            // range is comma-separated, so "a,b" yields {"a","b"}. A blank or null range leaves
            // userRange unassigned.
            if (StringUtils.isNotBlank(friend.range)) {
                friend.userRange = friend.range.split(",");
            }
            friends.add(friend);
        }
        cursor.close();
        database.close();
        return friends;
    }

    /**
     * Removes only this friend's rows under the given type and returns how many were deleted.
     */
    public int deleteFriend(String friendId, String type) {
        database = helper.getWritableDatabase();
        int code = database.delete("friend", "userId=? and type=?", new String[]{friendId, type});
        database.close();
        return code;
    }
}
