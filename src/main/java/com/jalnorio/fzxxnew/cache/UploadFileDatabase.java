/*
 * Keeps a SQLite table of upload records, one per file path, user id, site code and disk, holding
 * an upload flag, a modification time and a net id. A single shared instance opens the database
 * lazily. Each public call sets a busy flag through acquire(), writes rows, then clears it with
 * release(). saveRecord writes unconditionally, while saveFileItems walks a map of LocalFileItem
 * entries and writes only files that exist on disk, skipping rows whose stored state already
 * matches.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnorio.fzxxnew.domain.LocalFileItem;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UploadFileDatabase {
    private static UploadFileDatabase instance = null;

    private UploadFileOpenHelper helper;
    private SQLiteDatabase database;

    private final String idColumn = "_id";
    private final String databaseName = "file.db";
    private final String tableName = "upload_file";
    /**
     * Only path is declared not null; the upload flag and the time are stored as text, so callers
     * pass them as strings.
     */
    private final String createTableSql = "create table if not exists " + tableName + " (" + idColumn + " integer primary key autoincrement,"
            + "path text not null," +
            "upload " + "text," +
            "userid " + "text," +
            "sitecode " + "text," +
            "time " + "text," +
            "disk " + "text," +
            "netid " + "text" +
            ");";

    int version = 4;

    private UploadFileDatabase(Context context) {
        helper = new UploadFileOpenHelper(this, context);
    }

    /**
     * Only the context given on the first call is kept; later calls return the same instance and
     * ignore their argument.
     */
    public static UploadFileDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new UploadFileDatabase(context);
        }
        return instance;
    }

    private boolean inUse = false;

    /**
     * Polls every 100 ms until no other call holds the flag, then takes it; the writable database
     * is opened on first use and kept open for later calls.
     */
    private UploadFileDatabase acquire() {
        while (inUse) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
        inUse = true;
        if (database == null) {
            database = helper.getWritableDatabase();
        }
        return this;
    }

    private void release() {
        if (inUse) {
            inUse = false;
        }
    }

    /**
     * Looks up the row matching path, user id, site code and disk. It rewrites the row when it is
     * not marked uploaded, when it is uploaded but the stored time differs, or when the net id
     * differs, and inserts one when no row matches. For example, stored "true"/"1000"/"a" with new
     * time "1000" and net id "a" writes nothing, while new time "2000" updates.
     */
    private void upsertRecord(String filePath, String upload, String userid, String sitecode, String time, String disk, String netid) {
        Cursor cursor;
        String[] columns = {"upload", "time", "netid"};
        String[] columnValues = {filePath, userid, sitecode, disk};

        cursor = database.query(tableName, columns, "path=? and userid=? and sitecode=? and disk=?", columnValues, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int uploadColumnIndex = cursor.getColumnIndex("upload");
            int timeColumnIndex = cursor.getColumnIndex("time");
            int netidColumnIndex = cursor.getColumnIndex("netid");
            // Boolean.parseBoolean yields false for null or any text other than "true" ignoring
            // case, so such rows are always rewritten.
            boolean uploadStatus = Boolean.parseBoolean(cursor.getString(uploadColumnIndex));
            String dbTime = cursor.getString(timeColumnIndex);
            String dbNetid = cursor.getString(netidColumnIndex);
            /*update when:
                the uploaded file was modified since
            or  it is not uploaded yet
            or  the net id changed*/
            if ((uploadStatus && !dbTime.equals(time)) ||
                    !uploadStatus || !netid.equals(dbNetid)) {
                updateRecord(filePath, upload, userid, sitecode, time, disk, netid);
            }
        } else insertRecord(filePath, upload, userid, sitecode, time, disk, netid);
        if (cursor != null) {
            cursor.close();
        }
    }

    private boolean updateRecord(String filePath, String upload, String userid, String sitecode, String time, String disk, String netid) {
        String[] columnValues = {filePath, userid, sitecode, disk};
        ContentValues values = new ContentValues();
        values.put("upload", upload);
        values.put("time", time);
        values.put("disk", disk);
        values.put("netid", netid);
        // Returns true when at least one row matched the four key columns; disk is rewritten with
        // the same value used in the match.
        int count = database.update(tableName, values, "path=? and userid=? and sitecode=? and disk=?", columnValues);
        return (count > 0);
    }

    private long insertRecord(String path, String upload, String userid, String sitecode, String time, String disk, String netid) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("upload", upload);
        values.put("userid", userid);
        values.put("sitecode", sitecode);
        values.put("time", time);
        values.put("disk", disk);
        values.put("netid", netid);
        // The result of insert is not passed on; this method returns 0 either way.
        database.insert(tableName, null, values);
        return 0;
    }

    /**
     * Tries an update first and inserts only if no row matched, so existing rows are overwritten
     * without comparing times.
     */
    public void saveRecord(String filePath, String upload, String userid, String sitecode, String time, String disk, String netid) {
        acquire();
        if (!updateRecord(filePath, upload, userid, sitecode, time, disk, netid))
            insertRecord(filePath, upload, userid, sitecode, time, disk, netid);
        release();
    }

    public void saveFileItems(HashMap localFileItems, String user, String sitecode) {
        acquire();
        try {
            for (Map.Entry<String, LocalFileItem> entry : (Set<Map.Entry<String, LocalFileItem>>) localFileItems.entrySet()) {
                String filePath = entry.getKey();
                // Keys may carry a suffix after "#$%", which is cut off, so "/sdcard/a.jpg#$%2" is
                // stored as "/sdcard/a.jpg".
                if (filePath.contains("#$%")) {
                    filePath = filePath.substring(0, filePath.indexOf("#$%"));
                }
                File f = new File(filePath);
                if (f.exists()) {
                    f.lastModified();
                    // The time is the file's last-modified milliseconds as a decimal string, which
                    // upsertRecord compares as text.
                    upsertRecord(filePath, "" + (entry.getValue()).upload, user, sitecode, "" + f.lastModified(), (entry.getValue()).diskPath, (entry.getValue()).id);
                }
            }
        } finally {
            // Runs even if a query throws, so the busy flag does not stay set and block later
            // calls.
            release();
        }
    }

}
