/*
 * Stores lists of local file paths in local.db, grouped by the session user's id, the code of that
 * user's first site and a caller-given type. Through one shared instance, each public method takes
 * the busy flag with acquireDatabase, which opens the writable database once and keeps it open.
 * The method then reads or writes and clears the flag with releaseDatabase. Saving goes path by
 * path through insertIfAbsent, so repeated saves add no duplicates. Loading appends File or
 * PhotoDirItem objects to the caller's list.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.domain.PhotoDirItem;

import java.io.File;
import java.util.LinkedList;

public class LocalDao {

    private final String dbName = "local.db";
    private final String tableName = "local";
    private final String createSql = "create table if not exists local (_id integer primary key autoincrement,usrid text not null,sitecode text,path text,type text);";
    private LocalOpenHelper helper;
    private SQLiteDatabase database;
    /**
     * LocalOpenHelper's constructor reads this after field initializers have run, so it sees 1.
     */
    int version = 1;

    private static LocalDao instance = null;

    private LocalDao(Context context) {
        helper = new LocalOpenHelper(this, context);
    }

    /**
     * Inserts a row only when none has the same user, site code, path and type, and returns 0 in
     * every case. It uses the database field directly, so callers must first hold it via
     * acquireDatabase. Example: saving "/a" twice under type "p" leaves one row.
     */
    private long insertIfAbsent(String path, String type) {

        Cursor cursor = database.query(tableName, new String[]{"_id"}, "usrid=? and sitecode=? and path=? and type=?", new String[]{AppSession.currentUser.userId, AppSession.currentUser.sites[0].siteCode, path, type}, null, null, null);


        if (cursor != null && !cursor.isFirst()) {
            cursor.moveToFirst();
        } else if (cursor == null) {
            releaseDatabase();
            return 0;
        }


        // A count of 0 means no row matches, which is the only case that inserts.
        if (cursor.getCount() <= 0) {
            ContentValues cv = new ContentValues();
            cv.put("usrid", AppSession.currentUser.userId);
            cv.put("sitecode", AppSession.currentUser.sites[0].siteCode);
            cv.put("path", path);
            cv.put("type", type);
            database.insert(tableName, null, cv);
        }
        cursor.close();
        return 0;
    }

    private boolean busy = false;

    // Waits until no other caller holds the database, then marks it busy
    private LocalDao acquireDatabase() {
        while (busy) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
        busy = true;
        if (database == null) {
            database = helper.getWritableDatabase();
        }
        return this;
    }

    /**
     * Creates the instance on the first call, and later calls return it unchanged.
     */
    public static LocalDao getInstance(Context context) {
        if (instance == null) {
            instance = new LocalDao(context);
        }
        return instance;
    }

    private void releaseDatabase() {
        if (busy) {
            busy = false;
        }
    }

    /**
     * Appends one PhotoDirItem per stored path of this type to items, in query order. The list is
     * not cleared, so existing entries stay.
     */
    public void loadPhotoDirItems(LinkedList items, String type) {
        acquireDatabase();

        Cursor cursor = database.query(tableName, new String[]{"path"}, "usrid=? and sitecode=? and type=?", new String[]{AppSession.currentUser.userId, AppSession.currentUser.sites[0].siteCode, type}, null, null, null);
        if (cursor != null && !cursor.isFirst()) {
            cursor.moveToFirst();
        } else if (cursor == null) {
            releaseDatabase();
            return;
        }
        // The do-while reads the current row before advancing, so it relies on the cursor sitting
        // at the first row and on at least one row existing, which the count check ensures.
        if (cursor.getCount() > 0) {
            do {
                PhotoDirItem dirItem = new PhotoDirItem();
                dirItem.file = new File(cursor.getString(0));
                items.add(dirItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseDatabase();
    }


    /**
     * Runs the same lookup as loadPhotoDirItems but appends plain File objects.
     */
    public void loadFiles(LinkedList list, String type) {
        acquireDatabase();

        Cursor cursor = database.query(tableName, new String[]{"path"}, "usrid=? and sitecode=? and type=?", new String[]{AppSession.currentUser.userId, AppSession.currentUser.sites[0].siteCode, type}, null, null, null);


        if (cursor != null && !cursor.isFirst()) {
            cursor.moveToFirst();
        } else if (cursor == null) {
            releaseDatabase();
            return;
        }


        if (cursor.getCount() > 0) {
            do {
                list.add(new File(cursor.getString(0)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseDatabase();
    }


    /**
     * Each element must be a PhotoDirItem. Each file's absolute path is stored at most once per
     * user, site code and type.
     */
    public void savePhotoDirItems(LinkedList list, String type) {
        acquireDatabase();
        for (int i = 0; i < list.size(); i++) {
            insertIfAbsent(((PhotoDirItem) list.get(i)).file.getAbsolutePath(), type);
        }
        releaseDatabase();
    }

    /**
     * Each element must be a File, and its absolute path is stored at most once per user, site
     * code and type.
     */
    public void saveFiles(LinkedList list, String type) {
        acquireDatabase();
        for (int i = 0; i < list.size(); i++) {
            insertIfAbsent(((File) list.get(i)).getAbsolutePath(), type);
        }
        releaseDatabase();
    }
}
