/*
 * Keeps the local copy of a user's course list in ULC_CourseTable and converts rows to and from
 * CourseInfo objects. A single process-wide instance owns one CourseDbHelper and, after the first
 * open(), one writable connection that close() never releases; open() and close() only toggle a
 * busy flag that other callers poll. Most reads and writes match rows on onlineId plus
 * AppSession.currentUser's userName and first site's siteCode. Callers must call open() before any
 * method that uses the stored connection; only queryRecommendedCourses opens a connection of its
 * own when none is stored.
 */
package com.jalnorio.fzxxnew.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.CourseInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 存储课程的数据库
 */
public class CourseDbUtil
{
	/**
	 * Created once in the constructor with this object, so the helper reads this instance's dbName
	 * and dbVersion.
	 */
	private CourseDbHelper dbHelper;
	/**
	 * Set by the first getInstance call and reused afterwards.
	 */
	public static CourseDbUtil instance = null;
	/**
	 * Null until the first open(), then kept for the life of the instance, because close() leaves
	 * it open.
	 */
	private SQLiteDatabase database;
	
	// 状态锁,0代表空闲,可以用数据库,1代表忙,不能用数据库
	private byte lockState;

	private final String tableName = "ULC_CourseTable";// 课程列表的对应的表名

	private final String idColumn = "id";
	private final String userNameColumn = "username";
	private final String siteCodeColumn = "sitecode";
	private final String courseIdColumn = "courseid";// 课程的ID
	private final String courseNameColumn = "coursename";
	private final String fileNameColumn = "filename";
	private final String torNameColumn = "torname";
	private final String downloadPercentColumn = "downloadpercent";
	private final String picLocationColumn = "piclocation";
	private final String urlColumn = "url";

	private final String studyPercentColumn = "studypercent";
	private final String fileSizeColumn = "filesize";
	private final String onlineIdColumn = "onlineid";
	private final String teacherColumn = "teacher";
	private final String totalTimeColumn = "total_time";
	private final String creditColumn = "credit";
	private final String descriptionColumn = "description";
	private final String roomIdColumn = "roomid";
	private final String timeColumn = "time";
	private final String typeColumn = "type";
	private final String isDownloadColumn = "isdownload";
	private final String netPicColumn = "netPic";

	/**
	 * Projection used by every full-row query; readers look up positions with getColumnIndex, so
	 * the order here does not matter.
	 */
	private String[] columnNames = new String[] {
			idColumn, siteCodeColumn, userNameColumn, courseIdColumn, courseNameColumn, fileNameColumn, torNameColumn, downloadPercentColumn, picLocationColumn, urlColumn, studyPercentColumn, fileSizeColumn,
			onlineIdColumn, teacherColumn, totalTimeColumn, creditColumn, descriptionColumn, roomIdColumn, timeColumn, typeColumn, "addtime", "maxtime", "overtime",
			"isover", isDownloadColumn, netPicColumn};

	// 本类数据库版本号
	int dbVersion = 1;

	// 本类数据库名称
	String dbName = AppSession.accountName + "ULCdatabase1.db";

	/**
	 * Same schema as the CREATE statement in CourseDbHelper.onOpen.
	 */
	private final String createTableSql = "CREATE TABLE  if not exists "
			+ tableName + " (" //
			+ idColumn + " INTEGER PRIMARY KEY," //
			+ userNameColumn + " TEXT," //
			+ siteCodeColumn + " TEXT," // 登录用站点编号
			+ courseIdColumn + " TEXT," //
			+ courseNameColumn + " TEXT," //
			+ fileNameColumn + " TEXT," //
			+ torNameColumn + " TEXT,"//
			+ downloadPercentColumn + " TEXT," //
			+ picLocationColumn + " TEXT,"//
			+ urlColumn + " TEXT,"//
			+ studyPercentColumn + " TEXT,"//
			+ fileSizeColumn + " TEXT,"//
			+ onlineIdColumn + " TEXT,"//
			+ teacherColumn + " TEXT,"//
			+ totalTimeColumn + " TEXT,"//
			+ creditColumn + " TEXT,"//
			+ descriptionColumn + " TEXT,"//
			+ roomIdColumn + " TEXT,"//
			+ timeColumn + " TEXT,"//
			+ typeColumn + " TEXT,"
			+ "addtime" + " TEXT,"//
			+ "maxtime" + " TEXT,"//
			+ "overtime" + " text,"//
			+ "isover" + " integer,"
			+ isDownloadColumn + " integer,"
			+ netPicColumn + " varchar(50)" + ")";

	/**
	 * Private so that instances come only from getInstance.
	 */
	private CourseDbUtil(Context context)
	{
		dbHelper = new CourseDbHelper(this, context);
	}

	/**
	 * The context is used only on the first call, to build the helper; later calls return the same
	 * object and ignore their argument.
	 */
	public static CourseDbUtil getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new CourseDbUtil(context);
		}
		return instance;
	}

	/**
	 * The argument is used only in the log lines. The method polls every 100 ms until lockState is
	 * 0, then marks it busy; a second open() by the same caller before close() would wait forever.
	 */
	public CourseDbUtil open(String calss)
	{
	    Log.e("course", calss + " want to open course db");
		while (lockState != 0)
		{
			try
			{
				// An interrupt is swallowed and polling continues.
				Thread.sleep(100L);
			} catch (Exception e)
			{
			}
		}
		lockState = 1;
		// The connection is opened once and reused by all later calls.
		if (database == null)
		{
			database = dbHelper.getWritableDatabase();
		}
        Log.e("course", calss + " open course db");
		return this;
	}

	/**
	 * Only clears the busy flag so that a waiting open() can proceed; the connection stays open.
	 */
	public void close(String calss)
	{
	    Log.e("course", calss + " close course db");
		if (lockState != 0)
		{
			lockState = 0;
		}
	}

	/**
	 * 查询推荐课程，没有记录时返回null
	 */
	public ArrayList<CourseInfo> queryRecommendedCourses()
	{
		// Uses the stored connection when open() has run; otherwise it fetches one from the helper
		// without storing it.
		SQLiteDatabase db = database;
		if (db == null)
		{
			AppLog.debug("CoursedbUtil", "数据库为NULL");
			db = dbHelper.getWritableDatabase();
		}
		// Matches on type alone, so recommended rows from every user and site are returned.
		String selection = typeColumn + "=?";
		String []args = {"tjkc"};
		Cursor cursor = db.query(tableName, columnNames, selection, args, null, null, null);
		ArrayList<CourseInfo> courses = null;
		// With no rows, courses stays null, which is why callers must check for null rather than
		// for an empty list.
		if (cursor.getCount() > 0)
		{
			courses = new ArrayList<CourseInfo>();
			int courseIdIndex = cursor.getColumnIndex(courseIdColumn);
			int fileNameIndex = cursor.getColumnIndex(fileNameColumn);
			int torNameIndex = cursor.getColumnIndex(torNameColumn);
			int courseNameIndex = cursor.getColumnIndex(courseNameColumn);
			int downloadPercentIndex = cursor.getColumnIndex(downloadPercentColumn);
			int picLocationIndex = cursor.getColumnIndex(picLocationColumn);
			int studyPercentIndex = cursor.getColumnIndex(studyPercentColumn);
			int fileSizeIndex = cursor.getColumnIndex(fileSizeColumn);
			int urlIndex = cursor.getColumnIndex(urlColumn);
			int onlineIdIndex = cursor.getColumnIndex(onlineIdColumn);
			int teacherIndex = cursor.getColumnIndex(teacherColumn);
			int totalTimeIndex = cursor.getColumnIndex(totalTimeColumn);
			int creditIndex = cursor.getColumnIndex(creditColumn);
			int descriptionIndex = cursor.getColumnIndex(descriptionColumn);
			int roomIdIndex = cursor.getColumnIndex(roomIdColumn);
			int typeIndex = cursor.getColumnIndex(typeColumn);// 推荐课程type
			int addTimeIndex = cursor.getColumnIndex("addtime");// 添加时间
			int maxTimeIndex = cursor.getColumnIndex("maxtime");
			int isDownloadIndex = cursor.getColumnIndex(isDownloadColumn);// 是否已下载
			int netPicIndex = cursor.getColumnIndex(netPicColumn);// 网络图片

			// moveToFirst is safe here because getCount is greater than 0; the do-while then
			// visits every row exactly once.
			cursor.moveToFirst();
			do
			{
				// A row that throws is logged and skipped, and the loop moves on to the next row.
				try
				{
					CourseInfo course = new CourseInfo();
					course.courseId = cursor.getString(courseIdIndex);
					course.fileName = cursor.getString(fileNameIndex);
					course.courseName = cursor.getString(courseNameIndex);
					course.downloadPercent = cursor.getString(downloadPercentIndex);
					course.picLocation = cursor.getString(picLocationIndex);
					course.studyPercent = cursor.getString(studyPercentIndex);
					course.fileSize = cursor.getString(fileSizeIndex);
					course.url = cursor.getString(urlIndex);
					course.onlineId = cursor.getString(onlineIdIndex);
					course.teacher = cursor.getString(teacherIndex);
					course.torName = cursor.getString(torNameIndex);
					course.totalTime = cursor.getString(totalTimeIndex);
					course.credit = cursor.getString(creditIndex);
					course.selected = false;// 是否选中
					course.description = cursor.getString(descriptionIndex);
					course.roomId = cursor.getString(roomIdIndex);
					course.type = cursor.getString(typeIndex);// 推荐课程type
					course.expired = false;// 课程是否过期
					course.addTime = cursor.getString(addTimeIndex);// 添加时间
					course.netPic = cursor.getString(netPicIndex);// 网络图片

					// Only 0 and 1 set the flag. Any other stored value, or an empty isdownload
					// added by onUpgrade (which reads as 0), falls into the branches as shown, and
					// other numbers leave downloaded unchanged.
					int isDownloadInt = cursor.getInt(isDownloadIndex);
					if (isDownloadInt == 0)
					{
						course.downloaded = false;
					} else if (isDownloadInt == 1)
					{
						course.downloaded = true;
					}

					try
					{
						// Text that is not an int, such as an empty string or null, yields 0
						// instead of dropping the row; "2147483647" parses to Integer.MAX_VALUE.
						course.maxTime = Integer.parseInt(cursor.getString(maxTimeIndex));
					} catch (Exception e)
					{
						Log.e("CoursedbUtil", e.toString());
						course.maxTime = 0;
					}
					courses.add(course);
				} catch (Exception e)
				{
					Log.e("CoursedbUtil", "all course error\n" + e.toString());
				}
			} while (cursor.moveToNext());
		}

		cursor.close();
		return courses;
	}

	/**
	 * Changes only overtime and isover on the current user's row for onlineId; no matching row
	 * means no change.
	 */
	public void updateOverTime(String dateString, String onlineId, int isOver)
	{
		ContentValues cv = new ContentValues();
		cv.put("overtime", dateString);
		// isOver is put as text, for example 1 becomes "1"; the column's integer affinity stores
		// it as the number 1.
		cv.put("isover", "" + isOver);
		
		String condition = onlineIdColumn + "=? and " 
						+ userNameColumn + "=? and "
						+ siteCodeColumn + "=?";
		// sites[0] means only the user's first site is ever used for matching.
		String []args = {onlineId, AppSession.currentUser.userName, AppSession.currentUser.sites[0].siteCode};
		database.update(tableName, cv, condition, args);

	}

	/**
	 * 更新是否已下载
	 */
	public void updateDownloadState(String onlineId, boolean isDownload)
	{
		ContentValues cv = new ContentValues();
		if (isDownload)
		{
			cv.put(isDownloadColumn, 1);
		} else
		{
			cv.put(isDownloadColumn, 0);
		}
		
		String condition = onlineIdColumn + "=? and " 
				+ userNameColumn + "=? and "
				+ siteCodeColumn + "=?";
		String []args = {onlineId, AppSession.currentUser.userName, AppSession.currentUser.sites[0].siteCode};
		database.update(tableName, cv, condition, args);
	}

	/**
	 * Filters by site only, not by user. It uses the same row mapping as queryRecommendedCourses
	 * but keeps only rows whose downloaded flag ends up true.
	 */
	public void loadDownloadedCourses(LinkedHashMap<String, CourseInfo> courses)
	{
		String selection = siteCodeColumn + "=?";
		String []args = {AppSession.currentUser.sites[0].siteCode};
		Cursor cursor = database.query(tableName, columnNames, selection, args, null, null, null);
		if (cursor.getCount() > 0)
		{
			int courseIdIndex = cursor.getColumnIndex(courseIdColumn);
			int fileNameIndex = cursor.getColumnIndex(fileNameColumn);
			int torNameIndex = cursor.getColumnIndex(torNameColumn);
			int courseNameIndex = cursor.getColumnIndex(courseNameColumn);
			int downloadPercentIndex = cursor.getColumnIndex(downloadPercentColumn);
			int picLocationIndex = cursor.getColumnIndex(picLocationColumn);
			int studyPercentIndex = cursor.getColumnIndex(studyPercentColumn);
			int fileSizeIndex = cursor.getColumnIndex(fileSizeColumn);
			int urlIndex = cursor.getColumnIndex(urlColumn);
			int onlineIdIndex = cursor.getColumnIndex(onlineIdColumn);
			int teacherIndex = cursor.getColumnIndex(teacherColumn);
			int totalTimeIndex = cursor.getColumnIndex(totalTimeColumn);
			int creditIndex = cursor.getColumnIndex(creditColumn);
			int descriptionIndex = cursor.getColumnIndex(descriptionColumn);
			int roomIdIndex = cursor.getColumnIndex(roomIdColumn);
			int typeIndex = cursor.getColumnIndex(typeColumn);// 推荐课程type
			int addTimeIndex = cursor.getColumnIndex("addtime");// 添加时间
			int maxTimeIndex = cursor.getColumnIndex("maxtime");
			int isDownloadIndex = cursor.getColumnIndex(isDownloadColumn);// 是否已下载
			int netPicIndex = cursor.getColumnIndex(netPicColumn);// 网络图片

			// The map is cleared only when rows exist, so with zero rows the caller's previous
			// entries remain.
			courses.clear();
			cursor.moveToFirst();
			do
			{
				try
				{
					CourseInfo course = new CourseInfo();
					course.courseId = cursor.getString(courseIdIndex);
					course.fileName = cursor.getString(fileNameIndex);
					course.courseName = cursor.getString(courseNameIndex);
					course.downloadPercent = cursor.getString(downloadPercentIndex);
					course.picLocation = cursor.getString(picLocationIndex);
					course.studyPercent = cursor.getString(studyPercentIndex);
					course.fileSize = cursor.getString(fileSizeIndex);
					course.url = cursor.getString(urlIndex);
					course.onlineId = cursor.getString(onlineIdIndex);
					course.teacher = cursor.getString(teacherIndex);
					course.torName = cursor.getString(torNameIndex);
					course.totalTime = cursor.getString(totalTimeIndex);
					course.credit = cursor.getString(creditIndex);
					course.selected = false;// 是否选中
					course.description = cursor.getString(descriptionIndex);
					course.roomId = cursor.getString(roomIdIndex);
					course.type = cursor.getString(typeIndex);// 推荐课程type
					course.expired = false;// 课程是否过期
					course.addTime = cursor.getString(addTimeIndex);// 添加时间
					course.netPic = cursor.getString(netPicIndex);// 网络图片

					int isDownloadInt = cursor.getInt(isDownloadIndex);
					if (isDownloadInt == 0)
					{
						course.downloaded = false;
					} else if (isDownloadInt == 1)
					{
						course.downloaded = true;
					}

					try
					{
						course.maxTime = Integer.parseInt(cursor.getString(maxTimeIndex));
					} catch (Exception e)
					{
						Log.e("CoursedbUtil", e.toString());
						course.maxTime = 0;
					}
					if (course.downloaded)
					{
						// Keyed by onlineId, so a later row with the same onlineId replaces an
						// earlier one while keeping the key's original position in the
						// LinkedHashMap.
						courses.put(course.onlineId, course);
					}
				} catch (Exception e)
				{
					Log.e("CoursedbUtil", "all course error\n" + e.toString());
				}
			} while (cursor.moveToNext());
		}

		cursor.close();
	}

	/**
	 * 插入课程信息
	 */
	public boolean insertCourse(CourseInfo courses)
	{
		// A course is added only when no row with this onlineId exists for the current user and
		// site, so repeated calls do not create duplicates. The cursor from the check is not
		// closed here.
		if (queryCourse(courses.onlineId).getCount() <= 0)
		{
			ContentValues values = new ContentValues();
			// The user name and site code come from the session, not from the CourseInfo.
			values.put(siteCodeColumn, AppSession.currentUser.sites[0].siteCode);// 站点编号
			values.put(userNameColumn, AppSession.currentUser.userName);// 用户名
			values.put(courseNameColumn, courses.courseName);
			values.put(fileNameColumn, courses.fileName);
			values.put(torNameColumn, courses.torName);
			values.put(downloadPercentColumn, courses.downloadPercent);
			values.put(picLocationColumn, courses.picLocation);
			values.put(urlColumn, courses.url);
			values.put(studyPercentColumn, courses.studyPercent);
			values.put(fileSizeColumn, courses.fileSize);
			values.put(onlineIdColumn, courses.onlineId);
			values.put(teacherColumn, courses.teacher);
			values.put(totalTimeColumn, courses.totalTime);
			values.put(creditColumn, courses.credit);
			values.put(descriptionColumn, courses.description);
			values.put(roomIdColumn, courses.roomId);
			values.put(courseIdColumn, courses.courseId);
			// time is always stored empty on insert.
			values.put(timeColumn, "");
			values.put(typeColumn, courses.type);// 推荐课程type
			values.put("addtime", courses.addTime);// 添加时间
			// maxTime is stored as decimal text, for example 90 becomes "90", and readers parse it
			// back with Integer.parseInt.
			values.put("maxtime", "" + courses.maxTime);
			values.put(netPicColumn, courses.netPic);// 网络图片

			if (courses.downloaded)
			{
				values.put(isDownloadColumn, 1);
			} else
			{
				values.put(isDownloadColumn, 0);
			}
			// id is INTEGER PRIMARY KEY, so SQLite assigns it; idColumn is only the null-column
			// hack passed to insert.
			database.insert(tableName, idColumn, values);
			// true means no matching row existed and an insert was issued.
			return true;
		}
		return false;
	}

	/**
	 * 当前用户是否已有该推荐课程
	 */
	public boolean hasRecommendedCourse(String onlineId)
	{
		// Like hasCourse, but also requires type "tjkc", the value queryRecommendedCourses selects
		// on.
		String condition = onlineIdColumn + "=? and " + userNameColumn + "=? and " + siteCodeColumn + "=? and " + typeColumn + "=?";
		String []args = {onlineId, AppSession.currentUser.userName, AppSession.currentUser.sites[0].siteCode, "tjkc"};
		Cursor cursor = database.query(tableName, columnNames, condition, args, null, null, null);

		if (cursor == null || cursor.getCount() <= 0)
		{
			return false;
		}

		return true;
	}

	/**
	 * Overwrites most fields of the current user's row for onlineId with those of courses; type,
	 * time, username and sitecode are not changed.
	 */
	public boolean updateCourse(String onlineId, CourseInfo courses)
	{
		ContentValues values = new ContentValues();
		String condition = onlineIdColumn + "=? and " + userNameColumn + "=? and " + siteCodeColumn + "=?";
		String []args = {onlineId, AppSession.currentUser.userName, AppSession.currentUser.sites[0].siteCode};
		values.put(courseNameColumn, courses.courseName);
		values.put(fileNameColumn, courses.fileName);
		values.put(torNameColumn, courses.torName);
		values.put(downloadPercentColumn, courses.downloadPercent);
		values.put(picLocationColumn, courses.picLocation);
		values.put(urlColumn, courses.url);
		values.put(studyPercentColumn, courses.studyPercent);
		values.put(fileSizeColumn, courses.fileSize);
		// onlineid is also rewritten from courses.onlineId, so the row can move to a different
		// onlineId than the one used for matching.
		values.put(onlineIdColumn, courses.onlineId);
		values.put(teacherColumn, courses.teacher);
		values.put(totalTimeColumn, courses.totalTime);
		values.put(creditColumn, courses.credit);
		values.put(descriptionColumn, courses.description);
		values.put(courseIdColumn, courses.courseId);
		values.put("addtime", courses.addTime);// 添加时间
		values.put("maxtime", "" + courses.maxTime);
		values.put(netPicColumn, courses.netPic);// 网络图片

		// A null roomId keeps the stored value instead of clearing it.
		if (courses.roomId != null)
		{
			values.put(roomIdColumn, courses.roomId);
		}

		if (courses.downloaded)
		{
			values.put(isDownloadColumn, 1);
		} else
		{
			values.put(isDownloadColumn, 0);
		}

		database.update(tableName, values, condition, args);

		// Returns true whether or not any row matched.
		return true;
	}

	/**
	 * Rewrites only total_time for the current user's row; it returns true even when nothing
	 * matched.
	 */
	public boolean updateTotalTime(String onlineId, String total_time)
	{
		ContentValues values = new ContentValues();
		values.put(totalTimeColumn, total_time);
		
		String condition = onlineIdColumn + "=? and " 
				+ userNameColumn + "=? and " 
				+ siteCodeColumn + "=?";
		String []args = {onlineId, AppSession.currentUser.userName, AppSession.currentUser.sites[0].siteCode};
		database.update(tableName, values, condition, args);

		return true;
	}

	/**
	 * Same mapping as loadDownloadedCourses, but every row of the current site is put into the
	 * map, regardless of user or download state.
	 */
	public void loadAllCourses(LinkedHashMap<String, CourseInfo> courses)
	{
		String selection = siteCodeColumn + "=?";
		String []args = {AppSession.currentUser.sites[0].siteCode};
		Cursor cursor = database.query(tableName, columnNames, selection, args, null, null, null);
		
		if (cursor.getCount() > 0)
		{
			int courseIdIndex = cursor.getColumnIndex(courseIdColumn);
			int fileNameIndex = cursor.getColumnIndex(fileNameColumn);
			int torNameIndex = cursor.getColumnIndex(torNameColumn);
			int courseNameIndex = cursor.getColumnIndex(courseNameColumn);
			int downloadPercentIndex = cursor.getColumnIndex(downloadPercentColumn);
			int picLocationIndex = cursor.getColumnIndex(picLocationColumn);
			int studyPercentIndex = cursor.getColumnIndex(studyPercentColumn);
			int fileSizeIndex = cursor.getColumnIndex(fileSizeColumn);
			int urlIndex = cursor.getColumnIndex(urlColumn);
			int onlineIdIndex = cursor.getColumnIndex(onlineIdColumn);
			int teacherIndex = cursor.getColumnIndex(teacherColumn);
			int totalTimeIndex = cursor.getColumnIndex(totalTimeColumn);
			int creditIndex = cursor.getColumnIndex(creditColumn);
			int descriptionIndex = cursor.getColumnIndex(descriptionColumn);
			int roomIdIndex = cursor.getColumnIndex(roomIdColumn);
			int typeIndex = cursor.getColumnIndex(typeColumn);// 推荐课程type
			int addTimeIndex = cursor.getColumnIndex("addtime");// 添加时间
			int maxTimeIndex = cursor.getColumnIndex("maxtime");
			int isDownloadIndex = cursor.getColumnIndex(isDownloadColumn);// 是否已下载
			int netPicIndex = cursor.getColumnIndex(netPicColumn);// 网络图片

			// As above, the map is cleared only when at least one row was found.
			courses.clear();
			cursor.moveToFirst();
			do
			{
				try
				{
					CourseInfo course = new CourseInfo();
					course.courseId = cursor.getString(courseIdIndex);
					course.fileName = cursor.getString(fileNameIndex);
					course.courseName = cursor.getString(courseNameIndex);
					course.downloadPercent = cursor.getString(downloadPercentIndex);
					course.picLocation = cursor.getString(picLocationIndex);
					course.studyPercent = cursor.getString(studyPercentIndex);
					course.fileSize = cursor.getString(fileSizeIndex);
					course.url = cursor.getString(urlIndex);
					course.onlineId = cursor.getString(onlineIdIndex);
					course.teacher = cursor.getString(teacherIndex);
					course.torName = cursor.getString(torNameIndex);
					course.totalTime = cursor.getString(totalTimeIndex);
					course.credit = cursor.getString(creditIndex);
					course.selected = false;// 是否选中
					course.description = cursor.getString(descriptionIndex);
					course.roomId = cursor.getString(roomIdIndex);
					course.type = cursor.getString(typeIndex);// 推荐课程type
					course.expired = false;// 课程是否过期
					course.addTime = cursor.getString(addTimeIndex);// 添加时间
					course.netPic = cursor.getString(netPicIndex);// 网络图片

					int isDownloadInt = cursor.getInt(isDownloadIndex);
					if (isDownloadInt == 0)
					{
						course.downloaded = false;
					} else if (isDownloadInt == 1)
					{
						course.downloaded = true;
					}

					try
					{
						course.maxTime = Integer.parseInt(cursor.getString(maxTimeIndex));
					} catch (Exception e)
					{
						Log.e("CoursedbUtil", e.toString());
						course.maxTime = 0;
					}
					courses.put(course.onlineId, course);
				} catch (Exception e)
				{
					Log.e("CoursedbUtil", "all course error\n" + e.toString());
				}
			} while (cursor.moveToNext());
		}

		cursor.close();
	}

	/**
	 * Lets callers check without blocking, whereas open() waits for the flag to clear.
	 */
	public boolean isIdle()
	{
		if (lockState == 0)
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Existence check scoped to the current user and first site; the cursor it queries is left
	 * open.
	 */
	public boolean hasCourse(String onlineId)
	{

		String condition = onlineIdColumn + "=? and " 
				+ userNameColumn + "=? and " 
				+ siteCodeColumn + "=?";
		String []args = {onlineId, AppSession.currentUser.userName, AppSession.currentUser.sites[0].siteCode};
		Cursor cursor = database.query(tableName, columnNames, condition, args, null, null, null);
		if (cursor == null || cursor.getCount() <= 0)
		{
			return false;
		}
		return true;
	}

	/**
	 * Writes the study percent text as given; it returns true even when no row matched.
	 */
	public boolean updateStudyPercent(String onlineId, String studypercent)
	{
		ContentValues values = new ContentValues();

		values.put(studyPercentColumn, studypercent);

		String condition = onlineIdColumn + "=? and " 
				+ userNameColumn + "=? and " 
				+ siteCodeColumn + "=?";
		String []args = {onlineId, AppSession.currentUser.userName, AppSession.currentUser.sites[0].siteCode};
		database.update(tableName, values, condition, args);

		return true;
	}

	/**
	 * Matches on onlineId and site but not user, so rows from other users of the same site are
	 * included. The cursor is positioned before the first row, and the caller must close it.
	 */
	public Cursor queryCoursesByOnlineId(String onlineId)
	{

		Cursor cursor = null;
		cursor = database.query(tableName, columnNames, "onlineid=? and sitecode=?",
				new String[] {onlineId, AppSession.currentUser.sites[0].siteCode}, null, null, null);

		return cursor;
	}

	/**
	 * Returns a cursor already moved to the first row (or past the end when none match);
	 * insertCourse relies only on its count, and the caller owns closing it.
	 */
	public Cursor queryCourse(String onlineId)
	{

		Cursor cursor = null;
		String condition = onlineIdColumn + "=? and " 
				+ userNameColumn + "=? and " 
				+ siteCodeColumn + "=?";
		String []args = {onlineId, AppSession.currentUser.userName, AppSession.currentUser.sites[0].siteCode};
		cursor = database.query(tableName, columnNames, condition, args, null, null, null);
		if (cursor != null)
		{
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Returns the first matching row's study percent, or null when there is no row or the stored
	 * value is null.
	 */
	public String getStudyPercent(String onlineId)
	{
		String studypercent = null ;
		String []columns = {studyPercentColumn };
		String condition = onlineIdColumn + "=? and " + userNameColumn + "=? and " + siteCodeColumn + "=?";
		String []args = {onlineId, AppSession.currentUser.userName, AppSession.currentUser.sites[0].siteCode};
		Cursor mCur = database.query(tableName, columns, condition, args, null, null, null);
		// On the fresh cursor, moveToNext lands on the first row, so this reads at most one row.
		if (mCur.moveToNext())
		{
			studypercent = mCur.getString(0) ;
		}
		
		mCur.close() ;
		return studypercent;
	}
}
