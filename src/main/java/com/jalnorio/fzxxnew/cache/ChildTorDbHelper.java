/*
 * Opens the owner's database at the owner's version and runs its create-if-not-exists statement on
 * every open, ignoring errors. onCreate does nothing, and onUpgrade only calls onCreate, so the
 * table comes from onOpen and existing rows survive an upgrade.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChildTorDbHelper extends SQLiteOpenHelper {

	final ChildTorDbUtil owner;
	
	public ChildTorDbHelper(ChildTorDbUtil owner,Context context) {
		super(context, owner.dbName, null, owner.version);
		this.owner = owner;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		try {
			db.execSQL(owner.createSql);
		} catch (Exception e) {
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		onCreate(db);
	}
}
