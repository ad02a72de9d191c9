/*
 * Stores course plans in a teachplan table of the SQLite database named at construction and reads
 * them back. Each call opens a connection from MainDbHelper, does one insert, lookup by cId,
 * update by cId or full scan, and closes it again. The database field therefore holds an open
 * handle only while a call runs. The cInfo string array is flattened into one '&'-joined column on
 * write and split on '&' on read.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnorio.fzxxnew.domain.TeachPlan;

import java.util.ArrayList;

/**
 * 负责数据库操作教学计划
 * */
public class TeachPlanDao {
	private MainDbHelper helper;
	private SQLiteDatabase database;
	private String dbName;
	
	public TeachPlanDao(Context context, String name) {
		helper = new MainDbHelper(context, name);
		this.dbName = name;
	}
	
	/**向教学计划表添加一门课程*/
	public long addPlan(TeachPlan plan) {
		long ret;
		database = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("cId", plan.getCId());
		cv.put("cName", plan.getCName());
		cv.put("credit", plan.getCredit());
		cv.put("cType", plan.getCType());
		cv.put("cTypeId", plan.getCTypeId());
		String[] cInfo = plan.getCInfo();
		StringBuffer buffer = new StringBuffer();
		// Each element is appended followed by '&', e.g. {"a","b"} gives "a&b&", and the last '&'
		// is then removed to give "a&b". This needs at least one element: with none, lastIndexOf
		// returns -1 and deleteCharAt(-1) throws.
		for (int i = 0; i < cInfo.length; i++) {
			buffer.append(cInfo[i]).append("&");
		}
		buffer.deleteCharAt(buffer.lastIndexOf("&"));
		cv.put("cInfo", buffer.toString());
		// insert returns the new row id, or -1 if the row could not be written.
		ret = database.insert("teachplan", null, cv);
		database.close();
		return ret;
	}
	
	/**获取数据库名称*/
	public String getDbName() {
		return this.dbName;
	}
	/**判断教学计划表中是否已经存在某门课*/
	public boolean existsPlan(String cId) {
		boolean ret;
		database = helper.getReadableDatabase();
		Cursor cursor = database.query("teachplan", null, "cId=?", new String[]{cId}, null, null, null);
		ret = cursor.moveToNext();
		cursor.close();
		database.close();
		return ret;
	}
	
	/**更新教学计划中的一科*/
	public int updatePlan(TeachPlan plan) {
		int ret;
		database = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("cId", plan.getCId());
		cv.put("cName", plan.getCName());
		cv.put("credit", plan.getCredit());
		cv.put("cType", plan.getCType());
		cv.put("cTypeId", plan.getCTypeId());
		String[] cInfo = plan.getCInfo();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < cInfo.length; i++) {
			buffer.append(cInfo[i]).append("&");
		}
		buffer.deleteCharAt(buffer.lastIndexOf("&"));
		cv.put("cInfo", buffer.toString());
		// Returns the number of rows whose cId matched, which is 0 when no stored plan has this
		// cId.
		ret = database.update("teachplan", cv, "cId=?", new String[]{plan.getCId()});
		database.close();
		return ret;
	}
	
	/**从数据库获得所有的教学计划数据*/
	public ArrayList getAllPlans() {
		ArrayList list = new ArrayList();
		database = helper.getReadableDatabase();
		// No ordering is requested, so the list follows whatever order SQLite returns.
		Cursor cursor = database.query("teachplan", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			TeachPlan plan = new TeachPlan();
			plan.setCId(cursor.getString(cursor.getColumnIndex("cId")));
			plan.setCName(cursor.getString(cursor.getColumnIndex("cName")));
			plan.setCredit(cursor.getString(cursor.getColumnIndex("credit")));
			plan.setCType(cursor.getString(cursor.getColumnIndex("cType")));
			plan.setCTypeId(cursor.getString(cursor.getColumnIndex("cTypeId")));
			String cInfo = cursor.getString(cursor.getColumnIndex("cInfo"));
			// Elements that contain '&' come back split apart. split also drops trailing empty
			// strings, so {"a",""} is stored as "a&" and read back as {"a"}.
			String[] arr = cInfo.split("&");
			plan.setCInfo(arr);
			list.add(plan);
		}
		cursor.close();
		database.close();
		return list;
	}
	
}
