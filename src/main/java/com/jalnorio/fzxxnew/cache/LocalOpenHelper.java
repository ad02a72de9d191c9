/*
 * Opens local.db at LocalDao's version and creates the local table, if absent, on every open.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocalOpenHelper extends SQLiteOpenHelper {
    final LocalDao owner;

    public LocalOpenHelper(LocalDao owner, Context context) {
        super(context, "local.db", null, owner.version);
        this.owner = owner;
    }

    /**
     * Empty because onOpen creates the table, including right after the database is first created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion) {
        // A version change drops the table with all stored paths, and onOpen then recreates it
        // empty.
        db.execSQL("drop table if exists local");
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Any exception from the create statement is caught and ignored.
        try {
            db.execSQL("create table if not exists local (_id integer primary key autoincrement,usrid text not null,sitecode text,path text,type text);");
        } catch(Exception e) {}
    }

}
