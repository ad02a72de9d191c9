/*
 * Opens file.db at the version read from the owning UploadFileDatabase and makes sure the
 * upload_file table exists. onCreate does nothing; instead onOpen creates the table with
 * create-if-not-exists every time the database opens. A version change drops the table first, so
 * after an upgrade the table reopens empty.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UploadFileOpenHelper extends SQLiteOpenHelper {
	final UploadFileDatabase owner;
	
	public UploadFileOpenHelper(UploadFileDatabase owner,
			Context context) {
		super(context, "file.db", null, owner.version);
		this.owner = owner;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		database.execSQL("drop table if exists upload_file");
		onCreate(database);
	}

	// The table is created on every open rather than in onCreate
	@Override
	public void onOpen(SQLiteDatabase db) {
		try {
			db.execSQL("create table if not exists upload_file (_id integer primary key autoincrement,path text not null,upload text,userid text,sitecode text,time text,disk text,netid text);");
		} catch (Exception e) {
		}
	}
}
