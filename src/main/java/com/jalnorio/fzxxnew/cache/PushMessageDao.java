/*
 * Stores push notifications in a pushmsg table scoped to the current user and that user's first
 * site, both read from AppSession.currentUser at each call. Inserts tag rows with the user id and
 * site code, while updates and loads filter on them. Loading rebuilds a caller's list plus an
 * index from message id to list position. onCreate defines the column layout that loadPushMessages
 * reads by position.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.domain.JPushItem;

import java.util.HashMap;
import java.util.List;

public class PushMessageDao extends SQLiteOpenHelper {

	private SQLiteDatabase db;

	protected PushMessageDao() {
		super((Context) null, (String) null, 0, (SQLiteDatabase.OpenParams) null);
	}

	public void updatePushMessage(String msgId, JPushItem item, int read) {

		ContentValues values = new ContentValues();
		values.put("id", msgId);
		values.put("title", item.title);
		values.put("author", item.author);
		values.put("date", item.date);
		values.put("content", item.content);
		values.put("read", read);

		// Matches on message id plus the current user and first site code, so a row stored under
		// another user or site is left unchanged.
		db.update("pushmsg", values, "id=? and userID=? and sitecode=?",
				new String[] { msgId, AppSession.currentUser.userId,
						AppSession.currentUser.sites[0].siteCode });
	}

	public void insertPushMessage(String msgId, String title, String author,
			String date, String content, int read) {

		ContentValues values = new ContentValues();
		values.put("id", msgId);
		values.put("title", title);
		values.put("author", author);
		values.put("date", date);
		values.put("content", content);
		values.put("read", read);
		values.put("userID", AppSession.currentUser.userId);
		values.put("sitecode", AppSession.currentUser.sites[0].siteCode);

		db.insert("pushmsg", null, values);
	}

	/**
	 * Both collections are cleared first, so an empty result leaves them empty. Column positions
	 * follow onCreate: 0 is _id, 1 id, 2 title, 3 author, 4 date, 5 content, 6 read.
	 */
	public void loadPushMessages(List<JPushItem> list,
			HashMap<String, Integer> map) {

		Cursor cur = db.query("pushmsg", null, "userID=? and sitecode=?",
				new String[] { AppSession.currentUser.userId,
						AppSession.currentUser.sites[0].siteCode }, null, null, null);
		list.clear();
		map.clear();

		if (cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				JPushItem item = new JPushItem();

				item.id = cur.getString(1);
				item.title = cur.getString(2);
				item.author = cur.getString(3);
				item.date = cur.getString(4);
				item.content = cur.getString(5);
				int _read = cur.getInt(6);
				// Any nonzero read value counts as read.
				if (_read == 0) {
					item.isRead = false;
				} else {
					item.isRead = true;
				}

				// keep only the first row for each message id
				if (map.containsKey(item.id) == false) {
					// The map value is the item's index in list, e.g. the third distinct id maps
					// to 2.
					map.put(item.id, list.size());
					list.add(item);
				}
			} while (cur.moveToNext());
		}
		cur.close();
	}

	/**
	 * Unlike the other queries this one does not filter by user or site, so a row stored under any
	 * user counts.
	 */
	public boolean existsPushMessage(String msgId) {
		Cursor cur = db.query("pushmsg", null, "id=?", new String[] { msgId },
				null, null, null);
		boolean ret = false;

		if (cur.moveToNext()) {
			ret = true;
		}
		cur.close();
		return ret;
	}

	@Override
	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL("create table if not exists pushmsg (_id integer primary key autoincrement,id text,title text,author text,date text,content text,read INTEGER,userID text,sitecode text,back0 text,back1 text);");

	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

	}
}
