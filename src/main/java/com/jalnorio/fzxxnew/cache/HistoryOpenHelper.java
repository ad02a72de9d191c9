/*
 * Opens history.db at HistoryDb's version and creates the history table, if absent, each time the
 * database is opened.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryOpenHelper extends SQLiteOpenHelper {
    final HistoryDb owner;

    public HistoryOpenHelper(HistoryDb owner, Context context) {
        super(context, "history.db", null, owner.version);
        this.owner = owner;
    }

    /**
     * Left empty because onOpen, which also runs after creation, creates the table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion) {
        // A version change drops the table and its rows, and onOpen then recreates it empty.
        db.execSQL("drop table if exists history");
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Any exception from the create statement is caught and ignored.
        try {
            db.execSQL("create table if not exists history (_id integer primary key autoincrement,userid text,sitecode text,type integer,path text,time long,disk text);");
        } catch(Exception e) {}
    }

}
