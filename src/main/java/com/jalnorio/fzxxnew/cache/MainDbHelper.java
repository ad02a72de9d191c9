/*
 * Defines the main SQLite schema at version 5 for whatever database name is passed in. onCreate
 * builds eleven tables in their newest shape for a fresh file. onUpgrade moves an older file
 * forward one version at a time: each step sets oldVersion to the next version, so every later
 * step also runs. Fresh and upgraded files have to end with the same tables and columns. Any
 * schema change therefore needs an edit in onCreate, a new upgrade step and a higher version
 * number.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MainDbHelper extends SQLiteOpenHelper {

	public MainDbHelper(Context context, String dbName) {
		// The fixed version 5 is compared with the version stored in the file; a lower stored
		// version triggers onUpgrade, and a new file triggers onCreate.
		super(context, dbName, null, 5);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 第一次启动数据库建立数据表
		db.execSQL("create table message(_id integer PRIMARY KEY AUTOINCREMENT,msgid varchar(50),msgtitle varchar(50),msgdate varchar(50),msgauthor varchar(50),msgcontent varchar(255),isread integer,msgtype varchar(50),msgtop varchar(20))");
		db.execSQL("create table teachplan(_id integer primary key autoincrement,cId varchar(50),cName varchar(100),credit varchar(20),cType varchar(50),cTypeId varchar(10),cInfo varchar(255))");
		db.execSQL("create table score(_id integer primary key autoincrement,cId varchar(50),cName varchar(100),credit varchar(30),cType varchar(50),cTypeId varchar(10),sTotal varchar(30),sInfo varchar(255),semAct varchar(10),sStatus varchar(10))");
		db.execSQL("create table menu(_id integer primary key autoincrement,courseId varchar(50),menuInfo varchar(255))");
		db.execSQL("create table item(_id integer primary key autoincrement,menuId varchar(50),itemInfo varchar(255))");
		db.execSQL("create table record(_id integer primary key autoincrement,itemId varchar(50),recordInfo varchar(255))");
		db.execSQL("create table dynamic(_id integer primary key autoincrement,dynamicId varchar(50),userId varchar(255),userPic varchar(255),userNick varchar(50),content varchar(255),publishDate varchar(50),toFriends varchar(255),imgArray varchar(255),comments varchar(255),isCanDel integer)");
		db.execSQL("create table friend(_id integer primary key autoincrement,userId varchar(50),userPic varchar(255),userNick varchar(50),status varchar(20),userRange varchar(255),type varchar(50))");
		// These column names are the ones CookieDao.loadCookies reads by name.
		db.execSQL("create table cookie(_id integer primary key autoincrement,name varchar(50),value varchar(255),domain varchar(50),path varchar(20),version integer)");
		db.execSQL("create table homepage(_id integer primary key autoincrement,userId varchar(50),dynamics varchar(255))");
		db.execSQL("create table question(_id integer primary key autoincrement,questionId varchar(50),title varchar(255),body varchar(255),keyword varchar(255),publishDate varchar(255),courseId varchar(255),"
				+ "submituserId varchar(255),submituserName varchar(255),submituserType varchar(255),siteCode varchar(255),"
				+ "lastReplyDate varchar(255),lastReplyUserId varchar(255),lastReplyUserName varchar(255),replyCount varchar(255)," + "teacherReplyCount varchar(255),"
				+ "teacherRecommendCount varchar(255),groupId varchar(255),userPic varchar(255),isCollect integer,imgArray varchar(255),type varchar(255),answers varchar(255))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 按版本逐级升级
		if (oldVersion == 1) {
			db.execSQL("create table menu(_id integer primary key autoincrement,courseId varchar(50),menuInfo varchar(255))");
			db.execSQL("create table item(_id integer primary key autoincrement,menuId varchar(50),itemInfo varchar(255))");
			db.execSQL("create table record(_id integer primary key autoincrement,itemId varchar(50),recordInfo varchar(255))");
			oldVersion = 2;
		}
		if (oldVersion == 2) {
			// dynamic is created here without isCanDel; step 3 adds that column, so upgraded files
			// match onCreate's dynamic table.
			db.execSQL("create table dynamic(_id integer primary key autoincrement,dynamicId varchar(50),userId varchar(255),userPic varchar(255),userNick varchar(50),content varchar(255),publishDate varchar(50),toFriends varchar(255),imgArray varchar(255),comments varchar(255))");
			db.execSQL("create table friend(_id integer primary key autoincrement,userId varchar(50),userPic varchar(255),userNick varchar(50),status varchar(20),userRange varchar(255),type varchar(50))");
			db.execSQL("create table cookie(_id integer primary key autoincrement,name varchar(50),value varchar(255),domain varchar(50),path varchar(20),version integer)");
			db.execSQL("create table homepage(_id integer primary key autoincrement,userId varchar(50),dynamics varchar(255))");
			oldVersion = 3;
		}
		if (oldVersion == 3) {
			db.execSQL("alter table dynamic add isCanDel integer");
			oldVersion = 4;
		}
		if(oldVersion == 4){
			// Same columns as the question table in onCreate, so a file upgraded from version 4
			// matches a fresh one.
			db.execSQL("create table question(_id integer primary key autoincrement,questionId varchar(50),title varchar(255),body varchar(255),keyword varchar(255),publishDate varchar(255),courseId varchar(255)," +
					"submituserId varchar(255),submituserName varchar(255),submituserType varchar(255),siteCode varchar(255)," +
					"lastReplyDate varchar(255),lastReplyUserId varchar(255),lastReplyUserName varchar(255),replyCount varchar(255)," +
					"teacherReplyCount varchar(255),teacherRecommendCount varchar(255),groupId varchar(255),userPic varchar(255),isCollect integer,imgArray varchar(255),type varchar(255),answers varchar(255))");
			oldVersion = 5;
		}
	}
}
