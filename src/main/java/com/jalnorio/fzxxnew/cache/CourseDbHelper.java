/*
 * Opens the per-account course database for CourseDbUtil and ensures ULC_CourseTable exists each
 * time a connection is opened. When the stored version is older than the requested one, it also
 * adds the columns that later code reads.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CourseDbHelper extends SQLiteOpenHelper
{
	final  CourseDbUtil courseDb ;
	public CourseDbHelper(CourseDbUtil courseDbUtil, Context context)
	{
		// The database name and version come from CourseDbUtil's field initializers, which have
		// already run by the time its constructor creates this helper.
		super(context, courseDbUtil.dbName, null, courseDbUtil.dbVersion);
		courseDb = courseDbUtil ;
	}

	/**
	 * Left empty because onOpen creates the table, and SQLiteOpenHelper calls onOpen after
	 * onCreate, so a brand-new file still gets its schema.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// 空
	}
	@Override
	public void onOpen(SQLiteDatabase db)
	{
		// IF NOT EXISTS makes this a no-op once the table exists, and any error is swallowed; the
		// column list matches createTableSql in CourseDbUtil.
		try {
			db.execSQL("CREATE TABLE  if not exists ULC_CourseTable (id INTEGER PRIMARY KEY,username TEXT,sitecode TEXT,courseid TEXT,coursename TEXT,filename TEXT,torname TEXT,downloadpercent TEXT,piclocation TEXT,url TEXT,studypercent TEXT,filesize TEXT,onlineid TEXT,teacher TEXT,total_time TEXT,credit TEXT,description TEXT,roomid TEXT,time TEXT,type TEXT,addtime TEXT,maxtime TEXT,overtime text,isover integer,isdownload integer,netPic varchar(50))");
		} catch (Exception e) {
		}
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

		// Each ALTER has its own try, so an ADD COLUMN that SQLite rejects because the column
		// already exists fails alone and the later columns are still attempted.
		try {
			db.execSQL("ALTER TABLE " + "ULC_CourseTable" + " ADD COLUMN " + "type" + " text DEFAULT \"\";");
		} catch (Exception e) {
		}
		
		try {
			db.execSQL("ALTER TABLE " + "ULC_CourseTable" + " ADD COLUMN "
					+ "addtime" + " text DEFAULT \"\";");
		} catch (Exception e) {
		}
		
		try {
			// The default is stored as the text 2147483647, which Integer.parseInt turns back into
			// maxTime when courses are read.
			db.execSQL("ALTER TABLE " + "ULC_CourseTable" + " ADD COLUMN "
					+ "maxtime" + " text DEFAULT "+ Integer.MAX_VALUE +";");
		} catch (Exception e) {
		}
		
		try {
			db.execSQL("ALTER TABLE " + "ULC_CourseTable" + " ADD COLUMN "
					+ "time" + " text DEFAULT \"\";");
		} catch (Exception e) {
		}
		
		try {
			db.execSQL("ALTER TABLE " + "ULC_CourseTable" + " ADD COLUMN "
					+ "isdownload" + " text DEFAULT \"\";");
		} catch (Exception e) {
		}
		
		onCreate(db) ;
	}
}
