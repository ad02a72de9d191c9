/*
 * Opens the database named by its BackupDbUtil owner at the owner's version and builds the owner's
 * table in onOpen instead of onCreate. Because the statement is create-if-not-exists, it runs on
 * every open, and onUpgrade relies on that to recreate the dropped table.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BackupDbHelper extends SQLiteOpenHelper {

	final BackupDbUtil owner;

	public BackupDbHelper(BackupDbUtil owner, Context context) {
		super(context, owner.dbName, null, owner.version);
		this.owner = owner;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		try {
			// Runs on every open; any error from the statement is ignored.
			db.execSQL(owner.createSql);
		} catch (Exception e) {
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// onCreate is empty, so the table comes back only at the next onOpen, with no rows.
		db.execSQL("drop table if exists " + owner.tableName);
		onCreate(db);
	}
}
