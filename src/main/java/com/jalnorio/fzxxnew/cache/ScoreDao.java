/*
 * Caches course scores in a score table of the database MainDbHelper opens under the given name,
 * keyed by cId. The sInfo string array is joined with "&" into one column on insert and update,
 * and is split back on "&" when listing. Each method takes a fresh handle from the helper and
 * closes it before returning.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnorio.fzxxnew.domain.Score;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class ScoreDao {
	private SQLiteDatabase db;
	private MainDbHelper helper;
	private String dbName;

	public ScoreDao(Context context, String dbName) {
		helper = new MainDbHelper(context, dbName);
		this.dbName = dbName;
	}

	public long insertScore(Score score) {
		long ret = 0;
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("cId", score.getCId());
		values.put("cName", score.getCName());
		values.put("credit", score.getCredit());
		values.put("cType", score.getCType());
		values.put("cTypeId", score.getCTypeId());
		values.put("sTotal", score.getSTotal());
		values.put("semAct", score.getSemAct());
		values.put("sStatus", score.getSStatus());
		
		// stored as one string joined with "&"
		String[] sInfo = score.getSInfo();
		StringBuffer buffer = new StringBuffer();
		// Each element gets a trailing "&" and the last one is then removed, e.g. {"a","b"}
		// becomes "a&b&" and then "a&b". sInfo needs at least one element: with none, lastIndexOf
		// gives -1 and deleteCharAt throws.
		for(int i = 0; i < sInfo.length; i++) {
			buffer.append(sInfo[i]).append("&");
			
		}
		buffer.deleteCharAt(buffer.lastIndexOf("&"));
		
		values.put("sInfo", buffer.toString());

		// Returns the new row id or -1; nothing here checks whether the cId is already stored.
		ret = db.insert("score", null, values);
		
		db.close();
		return ret;

	}

	public String getDbName() {
		return dbName;
	}
	
	public boolean existsScore(String cId) {
		boolean ret = false;
		db = helper.getReadableDatabase();
		Cursor cursor = db.query("score", null, "cId=?",
				new String[] { cId }, null, null, null, null);
		if (cursor.moveToNext()) {
			ret = true;
		}
		cursor.close();

		db.close();
		return ret;
	}
	
	public int updateScore(Score score) {
		int ret = 0;
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("cId", score.getCId());
		values.put("cName", score.getCName());
		values.put("credit", score.getCredit());
		values.put("cType", score.getCType());
		values.put("cTypeId", score.getCTypeId());
		values.put("sTotal", score.getSTotal());
		values.put("semAct", score.getSemAct());
		values.put("sStatus", score.getSStatus());
		String[] sInfo = score.getSInfo();
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < sInfo.length; i++) {
			buffer.append(sInfo[i]).append("&");
			
		}
		// Same join as in insertScore, with the same need for at least one element.
		buffer.deleteCharAt(buffer.lastIndexOf("&"));
		
		values.put("sInfo", buffer.toString());

		// A blank or null cId skips the update, and the method returns 0.
		if (StringUtils.isNotBlank(score.getCId())) {
			ret = db.update("score", values, "cId=?",
					new String[] { score.getCId() });
		}
		db.close();
		return ret;

	}
	
	/**
	 * Lists every cached score in query order, with each column mapped back through its setter.
	 */
	public ArrayList listScores() {
		db = helper.getReadableDatabase();
		Cursor cursor = db.query("score", null, null,
				null, null, null, null);
		ArrayList scoreList = new ArrayList();
		while (cursor.moveToNext()) {
			Score score = new Score();
			score.setCId(cursor.getString(cursor.getColumnIndex("cId")));
			score.setCName(cursor.getString(cursor.getColumnIndex("cName")));
			score.setCredit(cursor.getString(cursor.getColumnIndex("credit")));
			score.setCType(cursor.getString(cursor.getColumnIndex("cType")));
			score.setCTypeId(cursor.getString(cursor.getColumnIndex("cTypeId")));
			score.setSemAct(cursor.getString(cursor.getColumnIndex("semAct")));
			score.setSStatus(cursor.getString(cursor.getColumnIndex("sStatus")));
			score.setSTotal(cursor.getString(cursor.getColumnIndex("sTotal")));
			// split drops trailing empty strings and also splits on any "&" inside an element, so
			// {"a",""} is stored as "a&" and read back as {"a"}.
			score.setSInfo(cursor.getString(cursor.getColumnIndex("sInfo")).split("&"));
			scoreList.add(score);
		}
		cursor.close();
		db.close();
		return scoreList;

	}
}
