/*
 * Keeps tree content strings in a tree table of the SchoolDbHelper database, keyed by an integer
 * treeid. Every insert and update stamps updatetime with the current time in milliseconds, and
 * getLatestTreeContent relies on that stamp to find the most recently written content. Each method
 * opens and closes its own connection.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TreeDao
{
	private SchoolDbHelper helper;
	private SQLiteDatabase database;
	
	public TreeDao(Context context)
	{
		helper = new SchoolDbHelper(context);
	}
	
	/**插入一条新的树*/
	public long insertTree(int treeId, String treeContent)
	{
		long ret;
		database = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("treeid", treeId);
		cv.put("treecontent", treeContent);
		cv.put("updatetime", System.currentTimeMillis());
		ret = database.insert("tree", null, cv);
		database.close();
		
		return ret;
	}
	
	/**获得最新更新过的树形信息*/
	public String getLatestTreeContent()
	{
		String ret = "";
		SQLiteDatabase db = helper.getReadableDatabase();
		// LIMIT 1 means the loop body runs at most once. An empty table leaves the result as the
		// empty string.
		Cursor cursor = db.rawQuery("SELECT treecontent FROM tree ORDER BY updatetime DESC LIMIT 1", null);
		while (cursor.moveToNext())
		{
			ret = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return ret;
	}
	
	/**判断某个id的树是否存在*/
	public boolean existsTree(int treeId)
	{
		boolean ret;
		database = helper.getReadableDatabase();
		Cursor cursor = database.query("tree", null, "treeid=?", new String[]{String.valueOf(treeId)}, null, null, null);
		ret = cursor.moveToNext();
		cursor.close();
		database.close();
		return ret;
	}
	
	/**更新某个id的树*/
	public int updateTree(int treeId, String treeContent)
	{
		int ret;
		database = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("treecontent", treeContent);
		cv.put("updatetime", System.currentTimeMillis());
		// Returns the number of matched rows. It is 0 when no row has this treeId, and no row is
		// inserted in that case.
		ret = database.update("tree", cv, "treeid=?", new String[]{String.valueOf(treeId)});
		database.close();
		return ret;
	}
}
