/*
 * Records file paths in history.db through one shared instance. saveHistory takes the busy flag
 * via acquireDatabase, which opens the writable database on first use and then keeps it open. It
 * inserts one row per path and then clears the flag with releaseDatabase.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalnorio.fzxxnew.AppSession;

import java.util.HashSet;
import java.util.Iterator;

public class HistoryDb {
    private final String dbName = "history.db";
    private final String tableName = "history";
    private final String createSql = "create table if not exists history (_id integer primary key autoincrement,userid text,sitecode text,type integer,path text,time long,disk text);";
    private HistoryOpenHelper helper;
    private SQLiteDatabase database;

    /**
     * HistoryOpenHelper reads this in its constructor. Field initializers run before the
     * constructor body, so the helper sees 1.
     */
    int version = 1;

    private static HistoryDb instance = null;

    private HistoryDb(Context context) {
        helper = new HistoryOpenHelper(this, context);
    }


    private boolean busy = false;

    // Waits until no other caller holds the database, then marks it busy
    private HistoryDb acquireDatabase() {
        while(busy) {
            try {
                Thread.sleep(100);
            } catch(Exception e) {
            }
        }
        busy = true;
        if(database == null) {
            database = helper.getWritableDatabase();
        }
        return this;
    }

    /**
     * Creates the instance on the first call. Later calls return that same instance and ignore
     * their context.
     */
    public static HistoryDb getInstance(Context context) {
        if(instance == null) {
            instance = new HistoryDb(context);
        }
        return instance;
    }

    /**
     * Clearing the flag lets a waiting acquireDatabase proceed.
     */
    private void releaseDatabase() {
        if(busy) {
            busy = false;
        }
    }

    /**
     * Gives each path in the set its own row, sharing one timestamp, the type number i and disk.
     * The user id and site code come from the session's current user and that user's first site,
     * so that user must have at least one site.
     */
    public void saveHistory(HashSet<String> pathset, int i, String disk) {
        long time = System.currentTimeMillis();
        acquireDatabase();
        for(Iterator<String> it = pathset.iterator(); it.hasNext();) {
            String s = it.next();
            ContentValues cv = new ContentValues();
            cv.put("type", "" + i);
            cv.put("path", s);
            cv.put("time", "" + time);
            cv.put("disk", disk);
            cv.put("userid", AppSession.currentUser.userId);
            cv.put("sitecode", AppSession.currentUser.sites[0].siteCode);
            database.insert(tableName, null, cv);
        }
        releaseDatabase();
    }
}
