/*
 * Reads every row of the cookie table, from the database named at construction, into a list of
 * MyCookie objects. The database comes from MainDbHelper, so the first read of a new database file
 * builds the whole main schema. Each load opens and closes its own handle, and an empty table
 * gives an empty list.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnorio.fzxxnew.domain.MyCookie;

import java.util.ArrayList;

public class CookieDao {
	private MainDbHelper helper;
	private SQLiteDatabase database;
	private String dbName;
	
	public CookieDao(Context context, String dbName){
		helper = new MainDbHelper(context, dbName);
		this.dbName = dbName;
	}
	public ArrayList loadCookies()
	{
		database = helper.getReadableDatabase();
		Cursor cursor = database.query("cookie", null, null, null, null, null, null); // 查询并获得游标
		ArrayList list = new ArrayList();
		while(cursor.moveToNext()){ // 逐行读取
			MyCookie cookie = new MyCookie();
			// Column indexes are looked up by name on each row, so the order of columns in the
			// table does not matter.
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String value = cursor.getString(cursor.getColumnIndex("value"));
			String domain = cursor.getString(cursor.getColumnIndex("domain"));
			String path = cursor.getString(cursor.getColumnIndex("path"));
			int version = cursor.getInt(cursor.getColumnIndex("version"));
			
			cookie.setName(name);
			cookie.setValue(value);
			cookie.setPath(path);
			cookie.setVersion(version);
			cookie.setDomain(domain);
			list.add(cookie);
		}
		cursor.close();
		database.close();
		return list;
	}
	
}
