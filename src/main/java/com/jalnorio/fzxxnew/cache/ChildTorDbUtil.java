/*
 * Keeps a set of unique torName strings in the "child" table of dbForChildTor.db through one
 * shared instance. open() must be called before addTor, queryTors or removeTor, because they use
 * the database field that open sets and close clears. addTor queries first and inserts only when
 * the name is absent, so each name is stored once. Every call to open must be matched by close, or
 * the next open keeps waiting.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ChildTorDbUtil {

	private static ChildTorDbUtil instance = null;
	
	private ChildTorDbHelper helper;
	private SQLiteDatabase database = null;
	
	private final String idColumn = "_id";
	private final String torNameColumn = "torname";

	final String dbName = "dbForChildTor.db";
	final String tableName = "child";
	final String createSql = "create table if not exists "
			+ tableName
			+ " ("
			+ idColumn
			+ " integer primary key autoincrement,"
			+ torNameColumn + " text not null);";
	
	int version = 1;
	
	private ChildTorDbUtil(Context context){
		
		helper = new ChildTorDbHelper(this,context);
	}
	
	public static ChildTorDbUtil getInstance(Context context){
		
		if(instance == null){
			instance = new ChildTorDbUtil(context);
		}
		
		return instance;
	}
	
	public long addTor(String torName){
		
		// Needs open() to have set database; the cursor is used only for its row count.
		Cursor cursor = queryTors(null,new String[]{torName});
		
		if(cursor.getCount() <= 0){
			cursor.close();
			
			ContentValues values = new ContentValues();
			values.put(torNameColumn, torName);
			database.insert(tableName, null, values);
			Log.e("ChildTordbUtil","insert child torrent "+torName);
			return 0;
		}else{
			cursor.close();
			return 0;
		}
	}
	
	public Cursor queryTors(String columns[],String selectionArgs[]) {

		Cursor cursor = database.query(tableName, columns, torNameColumn + "=?",
				selectionArgs, null, null, null); // 查询并获得游标
		// Positions the cursor on its first row for the caller; for an empty result moveToFirst
		// returns false and the cursor stays before the first row.
		if (cursor != null && (!cursor.isFirst())) {
			cursor.moveToFirst();
		}
		
		return cursor;
	}
	
	/**
	 * Waits in 100 ms steps while database is non-null, then opens it. Only close() resets
	 * database to null; the wait lets go of the lock, so close() can run meanwhile.
	 */
	public synchronized ChildTorDbUtil open() {

		while (database != null) {
			try {
				wait(100);
			} catch (Exception e) {
			}
		}
		database = helper.getWritableDatabase();
		return this;
	}
	
	public synchronized void close() {

		// Closing the helper closes its database; setting the field to null lets a waiting open()
		// continue.
		helper.close();
		database = null;
	}
	
	public boolean removeTor(String torName){
		
		// The name "-1" deletes every row; any other name deletes only its own row.
		int count = torName.equals("-1")
				? database.delete(tableName, null, null)
				: database.delete(tableName, torNameColumn + "=?", new String[]{torName});
		
		if(count > 0){
			Log.e("ChildTordbUtil","delete child torrent "+torName);
		}else{
			Log.e("ChildTordbUtil","not found child torrent "+torName);
		}
		// Returns true whether or not a row was removed; only the log line tells the two cases
		// apart.
		return true;
	}
}
