/*
 * Stores and reads article detail text in the "article" table, keyed by the articleid column,
 * through a SchoolDbHelper made once per instance. Each method opens its own database handle, runs
 * one insert, update or query, and closes the handle before returning, so no handle is held
 * between calls. saveArticle inserts without checking for an existing row; hasArticle is the
 * separate existence check and updateArticle the separate overwrite.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 文章详情缓存数据库的操作方法，articleId为key
 * 
 */
public class ArticleCache {

	private SchoolDbHelper helper;
	private SQLiteDatabase database;
	
	public ArticleCache(Context context){
		helper = new SchoolDbHelper(context);
	}
	
	/**
	 * 缓存文章详情
	 */
	public long saveArticle(String articleId,String articleDetail){
		
		database = helper.getWritableDatabase();
		ContentValues content = new ContentValues();
		content.put("articleid", articleId);
		content.put("articledetail", articleDetail);

		// SQLiteDatabase.insert returns the new row id, or -1 when SQLite rejects the row.
		long articleDetailRow = database.insert("article", null, content);
		
		if(database != null){
			database.close();
		}
		
		return articleDetailRow;
	}
	
	/**
	 * 判断是否已缓存某文章
	 */
	public boolean hasArticle(String articleId){
		boolean ifHave = false;
		
		database = helper.getReadableDatabase();
		// Only existence matters, so all columns are fetched but the loop stops at the first row.
		Cursor cursor = database.query("article", null, "articleid=?", new String[]{articleId}, null, null, null);
		while(cursor.moveToNext()){
			ifHave = true;
			break;
		}
		
		cursor.close();
		database.close();
		
		return ifHave;
	}
	
	public int updateArticle(String articleId,String articleDetail){

		database = helper.getWritableDatabase();
		ContentValues content = new ContentValues();
		content.put("articledetail", articleDetail);

		// Returns the number of rows changed; 0 means no row has this articleid, and nothing is
		// inserted in that case.
		int row = database.update("article", content, "articleid=?", new String[]{articleId});
		
		if(database != null){
			database.close();
		}
		
		return row;
	}
	
	public String getArticleDetail(String articleId){
		database = helper.getReadableDatabase();
		Cursor cursor = database.query("article", new String[]{"articledetail"}, "articleid=?", new String[]{articleId}, null, null, null);
		// An empty string means no row matched; a row cached with empty detail text gives the same
		// result.
		String articleDetail = "";
		while(cursor.moveToNext()){
			articleDetail = cursor.getString(0);
			break;
		}
		cursor.close();
		database.close();
		
		return articleDetail;
	}
}
