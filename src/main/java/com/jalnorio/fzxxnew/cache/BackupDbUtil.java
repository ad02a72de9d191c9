/*
 * Keeps a per-user, per-site set of path strings in the "backup" table of backup.db through one
 * shared instance. Each public method takes the busy-flag lock, works on a single writable
 * database that is kept open across calls, and unlocks. The private helpers expect lock() to have
 * already opened the database. Rows are tagged with AppSession.currentUser's userId and the
 * siteCode of its first site, so a current user with at least one site must be set before paths
 * are added, loaded or removed.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalnorio.fzxxnew.AppSession;

import java.util.ArrayList;
import java.util.HashSet;

public class BackupDbUtil {

	/**
	 * Created on the first getInstance call; the Context from that first call is the one kept.
	 */
	private static BackupDbUtil instance = null;

	private BackupDbHelper openHelper;
	private SQLiteDatabase database;

	private final String idColumn = "_id";
	private final String torNameColumn = "path";

	final String dbName = "backup.db";
	final String tableName = "backup";
	final String createSql = "create table if not exists " + tableName + " (" + idColumn + " integer primary key autoincrement," + torNameColumn + " text not null,userid text,sitecode text);";

	int version = 1;

	private boolean busy = false;

	private BackupDbUtil(Context context) {
		openHelper = new BackupDbHelper(this, context);
	}

	private boolean deletePath(String path) {
		// The path "-1" clears the whole table for every user and site; any other path deletes
		// only the matching rows of the current user and first site.
		if (path.equals("-1")) {
			database.delete(tableName, null, null);
		} else {
			database.delete(tableName, "path=? and userid=? and sitecode=?", new String[] { path,AppSession.currentUser.userId,AppSession.currentUser.sites[0].siteCode });
		}
		return true;
	}

	public static BackupDbUtil getInstance(Context context) {

		if (instance == null) {
			instance = new BackupDbUtil(context);
		}

		return instance;
	}

	public BackupDbUtil lock() {

		// Polls every 100 ms until unlock clears the flag, then claims it.
		while (busy) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}

		busy = true;

		// The database is opened once and reused by later calls; nothing here closes it.
		if (database == null) {
			database = openHelper.getWritableDatabase();
		}

		return this;
	}

	public void addPaths(ArrayList<String> paths) {

		lock();
		for (int i = 0; i < paths.size(); i++) {
			insertPath(paths.get(i));
		}
		unlock();
	}

	public void unlock() {

		busy = false;
	}

	private Cursor queryPaths(String columns[], String selectionArgs[]) {

		return database.query(tableName, columns, "userid=? and sitecode=?", selectionArgs, null, null, null);
	}

	public void removePaths(ArrayList<String> paths) {

		lock();
		for (int i = 0; i < paths.size(); i++) {
			deletePath(paths.get(i));
		}
		unlock();
	}

	private long insertPath(String path) {
		ContentValues values = new ContentValues();
		values.put(torNameColumn, path);
		values.put("userid", AppSession.currentUser.userId);
		values.put("sitecode", AppSession.currentUser.sites[0].siteCode);

		// The insert result is ignored and duplicates are allowed, so adding one path twice stores
		// two rows, and a single removePaths call for it deletes both.
		database.insert(tableName, null, values);

		return 0;
	}

	public void loadPaths(HashSet<String> pathSet) {

		lock();
		// Clearing first leaves the set holding only the current user's and site's paths;
		// duplicate rows collapse into one set entry.
		pathSet.clear();
		Cursor cursor = queryPaths(new String[] { torNameColumn }, new String[] { AppSession.currentUser.userId, AppSession.currentUser.sites[0].siteCode });

		// The count check keeps an empty cursor from being read; moveToFirst and the do-while then
		// visit each row once.
		if (cursor.getCount() > 0) {
			int torCol = cursor.getColumnIndex(torNameColumn);
			cursor.moveToFirst();
			do {

				try {
					pathSet.add(cursor.getString(torCol));
				} catch (Exception e) {
					Log.e("BackupDBUtil", "all course error\n" + e.toString());
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		unlock();
	}
}
