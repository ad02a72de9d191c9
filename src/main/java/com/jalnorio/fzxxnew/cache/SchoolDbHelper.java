/*
 * Opens whatyschool.db at schema version 3, creating four tables on first use and adding account
 * columns when an older file is opened.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnorio.fzxxnew.course.AppLog;

public class SchoolDbHelper extends SQLiteOpenHelper {

	public SchoolDbHelper(Context context) {
		super(context, "whatyschool.db", null, 3);
	}

	// 当第一次创建的时候,如果您的数据库有一些 初始化的 数据,想要维护,则可以在onCreate里实现
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table tree(_id integer primary key autoincrement,treeid varchar(50),treecontent varchar(250),updatetime TimeStamp NOT NULL DEFAULT CURRENT_TIMESTAMP)");
		db.execSQL("create table articlelist(_id integer primary key autoincrement,chnlid varchar(50),pno integer,pagesize integer,articlescontent varchar(250),updatetime TimeStamp NOT NULL DEFAULT CURRENT_TIMESTAMP)");
		db.execSQL("create table article(_id integer primary key autoincrement,articleid varchar(50),articledetail varchar(255))");
		// The account table is created with every column that the upgrade steps add, so a fresh
		// install gets the full version 3 layout from onCreate alone.
		db.execSQL("CREATE TABLE account(_id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(20), password VARCHAR(50),tip varchar(50),loginId varchar(50),nick varchar(30),token varchar(50),type varchar(50),site varchar(255),headphotoURL varchar(255),siteName varchar(255),gName varchar(255),mName varchar(255),eduName varchar(255),sexName varchar(255),loginTime TimeStamp NOT NULL DEFAULT CURRENT_TIMESTAMP)");
	}

	// 如果数据库更新了,可以在onUpgrade更新方法中实现,
	// 它会在版本号增加时调用,通常一个版本号对应一个Upgrade实现,这样可以保证程序员的重复换成的版本alter升级
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


		AppLog.info("MyDBHelper", "更新数据库"); 

		
		// The steps run in sequence and each block raises oldVersion so the next block also
		// applies. Upgrading from 1 to 3 adds headphotoURL, raises oldVersion to 2, then adds the
		// five name columns; upgrading from 2 runs only the second block.
		if (oldVersion == 1) {
			db.execSQL("alter table account add headphotoURL varchar(255)");
			oldVersion++;
		}
		
		if (oldVersion == 2) {
			db.execSQL("alter table account add siteName varchar(255)");
			db.execSQL("alter table account add gName varchar(255)");
			db.execSQL("alter table account add mName varchar(255)");
			db.execSQL("alter table account add eduName varchar(255)");
			db.execSQL("alter table account add sexName varchar(255)");
			oldVersion++;
		}
		
	}
}
