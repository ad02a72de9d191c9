/*
 * Caches article-list text per chnlId in the "articlelist" table, together with the pno and page
 * size it was stored with. insertList writes a full row, updateListContent replaces only the
 * content, and hasList, hasListPage and getListContent read rows back. getListContent reads only
 * the row with pno 0 and pagesize 10, so a list stored under other page values is seen by hasList
 * but not returned by getListContent. Each call opens and closes its own database handle from a
 * SchoolDbHelper.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 用于缓存文章列表界面的相关操作，目前只缓存第一页，chnlId为key
 * 
 */
public class ArticleListCache {

	private SchoolDbHelper helper;
	private SQLiteDatabase database;

	public ArticleListCache(Context context) {
		helper = new SchoolDbHelper(context);
	}

	public int updateListContent(String chnlId, String articlesContent) {
		database = helper.getWritableDatabase();
		ContentValues content = new ContentValues();
		content.put("articlescontent", articlesContent);

		// Rewrites the content of every row with this chnlid and keeps their pno and pagesize;
		// returns the count changed, 0 when nothing is cached yet, in which case only insertList
		// adds a row.
		int row = database.update("articlelist", content, "chnlid=?", new String[] { chnlId });

		if (database != null) {
			database.close();
		}

		return row;
	}

	/**
	 * 插入文章列表缓存
	 */
	public long insertList(String chnlId, int pno, int pSize, String articlesContent) {
		database = helper.getWritableDatabase();
		ContentValues content = new ContentValues();
		content.put("chnlid", chnlId);
		content.put("pno", pno);
		content.put("pagesize", pSize);
		content.put("articlescontent", articlesContent);

		// Returns the new row id, or -1 on failure; there is no duplicate check, so two calls for
		// one chnlId store two rows.
		long articleDetailRow = database.insert("articlelist", null, content);

		if (database != null) {
			database.close();
		}

		return articleDetailRow;
	}

	/**
	 * 判断是否有缓存
	 * 
	 * @return boolean
	 */
	public boolean hasList(String chnlId) {
		boolean hasList = false;

		database = helper.getReadableDatabase();
		Cursor cursor = database.query("articlelist", null, "chnlid=?", new String[] { chnlId }, null, null, null);
		while (cursor.moveToNext()) {
			hasList = true;
			break;
		}

		cursor.close();
		database.close();

		return hasList;
	}

	/**
	 * 判断是否有对应页码的缓存
	 * 
	 * @return boolean
	 */
	public boolean hasListPage(String chnlId, int pno, int pageSize) {
		boolean hasListPage = false;

		database = helper.getReadableDatabase();
		Cursor cursor = database.query("articlelist", new String[] { "pno", "pagesize" }, "chnlid=?", new String[] { chnlId }, null, null, null);
		// Both branches break, so the answer rests only on the first row returned for this chnlid;
		// with a cached row of pno 0 and size 10, a call with (0, 10) gives true and a call with
		// (1, 10) gives false.
		while (cursor.moveToNext()) {
			if (pno == cursor.getInt(0) && pageSize == cursor.getInt(1)) {
				hasListPage = true;
				break;
			} else {
				hasListPage = false;
				break;
			}

		}

		cursor.close();
		database.close();

		return hasListPage;
	}

	/**
	 * 获取第一页文章列表缓存内容
	 * 
	 * @return String
	 */
	public String getListContent(String chnlId) {
		
		database = helper.getReadableDatabase();
		// The fixed values select the row stored as pno 0 with page size 10; an empty string is
		// returned when no such row exists.
		Cursor cursor = database.rawQuery("SELECT articlescontent FROM articlelist where chnlid=? and pno=? and pagesize=?", new String[] { chnlId, "0", "10" });
		String articlesContent = "";
		while (cursor.moveToNext()) {
			articlesContent = cursor.getString(0);
			break;
		}

		cursor.close();
		database.close();

		return articlesContent;
	}

}
