/*
 * Caches message rows in a "message" table of the database that MainDbHelper opens under the given
 * name, reading and writing them by msgid. Each method reassigns the db field from the helper,
 * runs one query, insert, update or delete, and closes the handle before returning, so no call
 * depends on an earlier one leaving the database open. Read state is stored as 1 or 0 in the
 * isread column and mapped back to booleans when read, and unread counts are taken from that
 * column.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnorio.account.MessageInfo;
import com.jalnorio.fzxxnew.domain.MessageDetail;

import java.util.ArrayList;

public class MessageDao {

	/**
	 * Reassigned at the start of every method and closed before it returns, so it carries no state
	 * from one call to the next.
	 */
	private SQLiteDatabase db;
	private MainDbHelper helper;
	private String dbName;

	public MessageDao(Context context, String dbName) {
		helper = new MainDbHelper(context, dbName);
		this.dbName = dbName;
	}

	/**
	 * Rewrites the read flag and the title, date, author and content of every row whose msgid
	 * matches, leaving msgtype and msgtop as stored. Returns the number of rows changed, which is
	 * 0 when the id is not cached.
	 */
	public int updateMessage(MessageDetail msg, boolean isRead) {
		int ret = 0;
		db = helper.getWritableDatabase();

		ContentValues values = new ContentValues();

		if (isRead) {
			values.put("isread", 1);
		} else {
			values.put("isread", 0);
		}
		values.put("msgtitle", msg.getMsgTitle());
		values.put("msgdate", msg.getMsgDate());
		values.put("msgauthor", msg.getMsgAuthor());
		values.put("msgcontent", msg.getMsgContent());

		ret = db.update("message", values, "msgid=?",
				new String[] { msg.getMsgId() });
		db.close();

		return ret;

	}

	/**
	 * Changes only the isread column, so a message can be marked read without touching its body;
	 * returns the number of rows matched.
	 */
	public int updateReadStatus(String msgid, boolean isRead) {
		int ret = 0;
		db = helper.getWritableDatabase();

		ContentValues values = new ContentValues();
		if (isRead) {
			values.put("isread", 1);
		} else {
			values.put("isread", 0);
		}
		ret = db.update("message", values, "msgid=?", new String[] { msgid });

		db.close();

		return ret;

	}

	/**
	 * Returns the new row id, or -1 if SQLiteDatabase.insert fails; nothing here checks whether
	 * the msgid is already stored.
	 */
	public long insertMessage(MessageInfo msg) {
		long ret = 0;
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("msgid", msg.id);
		values.put("msgtitle", msg.title);
		values.put("msgdate", msg.date);
		values.put("msgauthor", msg.author);
		values.put("msgcontent", msg.content);
		values.put("msgtype", msg.typeId);
		values.put("msgtop", msg.msgTop);

		if (msg.isRead) {
			values.put("isread", 1);
		} else {
			values.put("isread", 0);
		}

		ret = db.insert("message", null, values);
		db.close();
		return ret;

	}

	public String getDbName() {
		return dbName;
	}

	/**
	 * Looks only at the first matching row. Returns false when no row has that id, and also when
	 * isread holds any value other than 1.
	 */
	public boolean isRead(String msgid) {
		boolean ret = false;
		db = helper.getWritableDatabase();
		Cursor cursor = db.query("message", new String[]{"isread"}, "msgid=?",
				new String[] { msgid }, null, null, null);
		if (cursor.moveToNext()) {
			int flag = cursor.getInt(0);
			if (flag == 1) {
				ret = true;
			} else if (flag == 0) {
				ret = false;
			}
		}
		cursor.close();

		db.close();
		return ret;
	}

	/**
	 * The count is the cursor's row count for rows whose isread is 0, so rows with any other value
	 * are not counted.
	 */
	public int countUnread() {
		int ret = 0;
		db = helper.getReadableDatabase();
		Cursor cursor = db.query("message", null, "isread=?",
				new String[] { "0" }, null, null, null);
		ret = cursor.getCount();
		cursor.close();
		db.close();

		return ret;
	}

	/**
	 * Same count narrowed to one msgtype; a row must match both conditions.
	 */
	public int countUnreadByType(String typeId) {
		int ret = 0;
		db = helper.getReadableDatabase();
		Cursor cursor = db.query("message", null, "isread=? and msgtype=?",
				new String[] { "0", typeId }, null, null, null);
		ret = cursor.getCount();
		cursor.close();
		db.close();

		return ret;

	}

	/**
	 * Refreshes title, date, author and content only, so the stored read flag, type and top marker
	 * survive a content reload.
	 */
	public int updateMessageContent(MessageInfo msg) {
		int ret = 0;
		db = helper.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("msgtitle", msg.title);
		values.put("msgdate", msg.date);
		values.put("msgauthor", msg.author);
		values.put("msgcontent", msg.content);

		ret = db.update("message", values, "msgid=?", new String[] { msg.id });
		db.close();

		return ret;

	}

	public boolean existsMessage(String msgid) {
		boolean ret = false;
		db = helper.getWritableDatabase();
		Cursor cursor = db.query("message", null, "msgid=?",
				new String[] { msgid }, null, null, null);
		if (cursor.moveToNext()) {
			ret = true;
		}
		cursor.close();

		db.close();

		return ret;
	}

	/**
	 * Collects the msgid strings of one type in the order the query yields them; the raw list
	 * holds Strings.
	 */
	public ArrayList listMessageIds(String type) {
		ArrayList list = new ArrayList();
		db = helper.getReadableDatabase();
		Cursor cursor = db.query("message", new String[] { "msgid" },
				"msgtype=?", new String[] { type }, null, null, null);

		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex("msgid"));

			list.add(id);
		}
		cursor.close();
		db.close();
		return list;
	}

	public int deleteMessage(String msgid) {
		int ret = 0;
		db = helper.getWritableDatabase();
		ret = db.delete("message", "msgid=?", new String[] { msgid });
		db.close();
		return ret;
	}

	/**
	 * Rows come back newest insert first because they are ordered by _id descending.
	 */
	public ArrayList listMessages(String type) {
		db = helper.getReadableDatabase();
		Cursor cursor = db.query("message", null, "msgtype=?",
				new String[] { type }, null, null, "_id desc", null);
		ArrayList list = new ArrayList();
		while (cursor.moveToNext()) {
			MessageInfo msg = new MessageInfo();
			String msgid = cursor.getString(cursor.getColumnIndex("msgid"));
			String msgtitle = cursor.getString(cursor
					.getColumnIndex("msgtitle"));
			String msgdate = cursor.getString(cursor.getColumnIndex("msgdate"));
			String msgauthor = cursor.getString(cursor
					.getColumnIndex("msgauthor"));
			String msgcontent = cursor.getString(cursor
					.getColumnIndex("msgcontent"));
			int isread = cursor.getInt(cursor.getColumnIndex("isread"));

			String msgtop = cursor.getString(cursor.getColumnIndex("msgtop"));
			String msgtype = cursor.getString(cursor.getColumnIndex("msgtype"));

			msg.id = msgid;

			msg.title = msgtitle;
			msg.date = msgdate;
			msg.author = msgauthor;
			msg.content = msgcontent;
			msg.typeId = msgtype;

			msg.msgTop = msgtop;

			// An isread value other than 0 or 1 leaves isRead as the new MessageInfo had it.
			if (isread == 1) {
				msg.isRead = true;
			} else if (isread == 0) {
				msg.isRead = false;
			}

			list.add(msg);

		}

		cursor.close();
		db.close();

		return list;
	}
}
