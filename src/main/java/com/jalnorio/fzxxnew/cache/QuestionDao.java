/*
 * Caches questions in a question table of the database MainDbHelper opens under the given name,
 * keyed by questionId and, for updates and existence checks, also by type. Each method takes a
 * fresh handle from the helper, does one operation and closes it. The answers column is written on
 * insert and by updateAnswers, but updateQuestion leaves it alone, so a refreshed question keeps
 * its stored answers. isCollect is stored as 1 or 0.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnorio.fzxxnew.domain.Question;

import java.util.ArrayList;

public class QuestionDao {

	private SQLiteDatabase db;
	private MainDbHelper helper;
	private String dbName;

	/**
	 * Only builds the helper; the database file is opened by the first method that asks the helper
	 * for a handle.
	 */
	public QuestionDao(Context context, String dbName) {
		helper = new MainDbHelper(context, dbName);
		this.dbName = dbName;
	}

	/**
	 * Matches on questionId alone, so the answers of every row with that id change, whatever its
	 * type; returns the number of rows updated.
	 */
	public int updateAnswers(String questionId, String answers) {
		int ret = 0;
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("answers", answers);

		ret = db.update("question", values, "questionId=?",
				new String[] { questionId });
		db.close();

		return ret;

	}
	
	/**
	 * Writes every field including answers and returns the new row id, or -1 if the insert fails;
	 * nothing here checks for an existing row.
	 */
	public long insertQuestion(Question question) {
		long ret = 0;
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("questionId", question.id);
		values.put("title", question.title);
		values.put("body", question.body);
		values.put("keyword", question.keyword);
		values.put("publishDate", question.publishDate);
		values.put("courseId", question.courseId);
		values.put("submituserId", question.submituserId);
		values.put("submituserName", question.submituserName);
		values.put("submituserType", question.submituserType);
		values.put("siteCode", question.siteCode);
		values.put("lastReplyDate", question.lastReplyDate);
		values.put("lastReplyUserId", question.lastReplyUserId);
		values.put("replyCount", question.replyCount);
		values.put("lastReplyUserName", question.lastReplyUserName);
		values.put("teacherReplyCount", question.teacherReplyCount);
		values.put("teacherRecommendCount", question.teacherRecommendCount);
		values.put("groupId", question.groupId);
		values.put("userPic", question.userPic);
		if (question.isCollect) {
			values.put("isCollect", 1);
		} else {
			values.put("isCollect", 0);
		}
		values.put("imgArray", question.imgArray);
		values.put("type", question.type);
		values.put("answers", question.answers);

		ret = db.insert("question", null, values);
		db.close();
		return ret;

	}

	public String getDbName() {
		return dbName;
	}
	
	/**
	 * Returns the answers of the first row with that id, of any type. When no row exists the
	 * result is the empty string, and when the stored column is null it is null.
	 */
	public String getAnswers(String questionId) {
		String ret = "";
		db = helper.getReadableDatabase();
		Cursor cursor = db.query("question", new String[]{"answers"}, "questionId=?",
				new String[] { questionId }, null, null, null);
		if (cursor.moveToNext()) {
			ret = cursor.getString(cursor.getColumnIndex("answers"));
		}
		cursor.close();

		db.close();
		return ret;
	}
	
	/**
	 * Rewrites the row that matches both questionId and type. Because answers is not among the
	 * values, it keeps its stored value. Returns 0 when no such row exists.
	 */
	public int updateQuestion(Question question) {
		int ret = 0;
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("questionId", question.id);
		values.put("title", question.title);
		values.put("body", question.body);
		values.put("keyword", question.keyword);
		values.put("publishDate", question.publishDate);
		values.put("courseId", question.courseId);
		values.put("submituserId", question.submituserId);
		values.put("submituserName", question.submituserName);
		values.put("submituserType", question.submituserType);
		values.put("siteCode", question.siteCode);
		values.put("lastReplyDate", question.lastReplyDate);
		values.put("lastReplyUserId", question.lastReplyUserId);
		values.put("lastReplyUserName", question.lastReplyUserName);
		values.put("teacherReplyCount", question.teacherReplyCount);
		values.put("teacherRecommendCount", question.teacherRecommendCount);
		values.put("groupId", question.groupId);
		values.put("userPic", question.userPic);
		values.put("replyCount", question.replyCount);

		if (question.isCollect) {
			values.put("isCollect", 1);
		} else {
			values.put("isCollect", 0);
		}
		values.put("imgArray", question.imgArray);
		values.put("type", question.type);

		ret = db.update("question", values, "questionId=? and type=?",
				new String[] { question.id, question.type });
		db.close();

		return ret;

	}

	/**
	 * Reads every column back into a Question for each row of the given type, in the order the
	 * query yields them; the caller receives a raw ArrayList.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList listQuestionsByType(String type) {
		db = helper.getReadableDatabase();
		Cursor cursor = db.query("question", null, "type=?",
				new String[] { type }, null, null, null);
		ArrayList<Question> list = new ArrayList<Question>();
		while (cursor.moveToNext()) {
			Question question = new Question();
			question.id = cursor.getString(cursor
					.getColumnIndex("questionId"));
			question.title = cursor.getString(cursor.getColumnIndex("title"));
			question.body = cursor.getString(cursor.getColumnIndex("body"));
			question.keyword = cursor
					.getString(cursor.getColumnIndex("keyword"));
			question.publishDate = cursor.getString(cursor
					.getColumnIndex("publishDate"));
			question.courseId = cursor
					.getString(cursor.getColumnIndex("courseId"));
			question.submituserId = cursor.getString(cursor
					.getColumnIndex("submituserId"));
			question.submituserName = cursor.getString(cursor
					.getColumnIndex("submituserName"));
			question.submituserType = cursor.getString(cursor
					.getColumnIndex("submituserType"));
			question.siteCode = cursor.getString(cursor
					.getColumnIndex("siteCode"));
			question.lastReplyDate = cursor.getString(cursor
					.getColumnIndex("lastReplyDate"));
			question.lastReplyUserId = cursor.getString(cursor
					.getColumnIndex("lastReplyUserId"));
			question.lastReplyUserName = cursor.getString(cursor
					.getColumnIndex("lastReplyUserName"));
			question.teacherReplyCount = cursor.getString(cursor
					.getColumnIndex("teacherReplyCount"));
			question.teacherRecommendCount = cursor.getString(cursor
					.getColumnIndex("teacherRecommendCount"));

			question.groupId = cursor.getString(cursor
					.getColumnIndex("groupId"));

			// Only a stored 1 counts as collected; 0 or any other value reads as false.
			question.isCollect = (cursor.getInt(cursor
					.getColumnIndex("isCollect")) == 1);
			question.imgArray = cursor.getString(cursor
					.getColumnIndex("imgArray"));
			question.type = cursor.getString(cursor.getColumnIndex("type"));
			question.answers = cursor.getString(cursor.getColumnIndex("answers"));
			question.userPic = cursor.getString(cursor.getColumnIndex("userPic"));
			question.replyCount = cursor.getString(cursor.getColumnIndex("replyCount"));
			list.add(question);
		}
		cursor.close();
		db.close();

		return list;

	}

	/**
	 * True when at least one row has both this questionId and this type, the same pair that
	 * updateQuestion matches on.
	 */
	public boolean existsQuestion(String questionId, String type) {
		boolean ret = false;
		db = helper.getReadableDatabase();
		Cursor cursor = db.query("question", null, "questionId=? and type=?",
				new String[] { questionId, type }, null, null, null);
		if (cursor.moveToNext()) {
			ret = true;
		}
		cursor.close();

		db.close();
		return ret;
	}

}
