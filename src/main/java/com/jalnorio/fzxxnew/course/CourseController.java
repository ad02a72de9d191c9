/*
 * Keeps the in-memory course table (courseMap, keyed by CourseInfo.key in insertion order) and
 * mirrors its changes into CourseDbUtil. Download start, stop and status calls are passed to
 * WebServerManager by torrent key. The constructor fills courseMap with downloaded courses and
 * extraMap with all courses from the database, then adds the .wat files found in the external
 * storage wats folder. addOrUpdateCourse either copies a new course into the map and the database
 * or re-enables an existing entry, and in both cases queues its torrent URL. syncCourse copies a
 * course's .stu.me record to .stu.sync, starts a CourseSyncThread to upload it and deletes the
 * .stu file.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.jalnorio.TorStat;
import com.jalnorio.WebServerManager;
import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.cache.CourseDbUtil;
import com.jalnorio.ims.ImsRecordSync;
import com.jalnorio.tree.treeview.InMemoryTreeStateManager;
import com.jalnorio.tree.treeview.TreeStateManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

public class CourseController
{

	/**
	 * Per-user study records live under saveDir + userDir + "/" + loginId, the path that
	 * deleteStuFile and syncCourse both build.
	 */
	private String saveDir = ServerUrls.extraUrl
			+ "/html/jalnorioData/wats/Save/";
	private LinkedHashMap courseMap = new LinkedHashMap();
	private LinkedHashMap extraMap = new LinkedHashMap();
	boolean loaded = false;
	Handler handler;
	private Context context;

	/**
	 * Counts the courses added through addOrUpdateCourse across all instances; volatile makes the
	 * value visible to other threads.
	 */
	public static volatile int addedCount = 0;
	private TreeStateManager treeState = null;
	private int mode;
	private ArrayList treeStates = null;

	public HashSet activeUrls = new HashSet();

	/**
	 * Keys of the courses whose study records are being uploaded.
	 */
	public HashSet syncingCourses = new HashSet();

	/**
	 * The cache is opened and closed under this class's name around both loads. scanLocalCourses
	 * runs afterwards, so a local .wat entry replaces a database course with the same key.
	 */
	public CourseController(Context ctx)
	{
		context = ctx;
		mode = 1;
		CourseDbUtil cache = CourseDbUtil.getInstance(context);
		cache.open(getClass().getName());
		cache.loadDownloadedCourses(courseMap);
		cache.loadAllCourses(extraMap);
		cache.close(getClass().getName());
		scanLocalCourses();
		Log.d("Controller", "Controller init! " + courseMap.size());
	}

	/**
	 * Builds a local-only course from a .wat file. "intro.wat" gives key, name, courseCode,
	 * courseName and title "intro"; jpgPath is the same path ending in .jpg, and fileSize is the
	 * byte length as text. Any exception drops the file without a log entry.
	 */
	private void loadCourseFile(File file)
	{
		try
		{
			CourseInfo course = new CourseInfo();
			String filename = file.getName();
			String pureName = filename
					.substring(0, filename.indexOf(".wat"));
			course.name = course.courseCode = pureName;
			course.courseName = pureName;
			course.title = pureName;
			String path = file.getAbsolutePath();
			course.jpgPath = path.substring(0, path.lastIndexOf("."))
					+ ".jpg";
			course.fileSize = "" + file.length();
			course.key = pureName;
			course.dirPath = "";
			course.createTime = "";
			course.remark = "";
			course.courseType = "";
			course.updateTime = "";
			course.local = true;
			courseMap.put(course.key, course);
		} catch (Exception e)
		{

		}
	}

	/**
	 * Reads the whole source into one buffer sized by its length, then writes it in 1024-byte
	 * chunks plus a tail. A 2500-byte file gives two full chunks and a 452-byte remainder.
	 */
	private void copyFile(String f1, String f2) throws IOException
	{
		File f3 = new File(f1);
		FileInputStream in = new FileInputStream(f3);
		byte[] buff = new byte[(int) f3.length()];
		in.read(buff);
		in.close();
		FileOutputStream out = new FileOutputStream(f2);
		int l = buff.length / 1024;
		int i = 0;
		for (; i < l; i++)
			out.write(buff, i * 1024, 1024);
		l = buff.length - i * 1024;
		if (l > 0)
			out.write(buff, i * 1024, l);
		out.flush();
		out.close();
	}

	/**
	 * Returns false instead of throwing when the database update fails, and logs the error.
	 */
	private boolean saveCourseRecord(String key, CourseInfo info)
	{
		boolean success = false;
		try
		{
			CourseDbUtil cache = CourseDbUtil.getInstance(context);
			cache.open(getClass().getName());
			cache.updateCourse(key, info);
			cache.close(getClass().getName());
			success = true;
		} catch (Exception e)
		{
			AppLog.error("Controller", e.toString());
		}

		return success;
	}

	private void onCourseAdded(CourseInfo info)
	{
	}

	private void scanLocalCourses()
	{
		File containerFolder = new File(Environment
				.getExternalStorageDirectory().getAbsoluteFile()
				+ "/jalnorioData/wats");
		// The length check skips empty folders; only regular files whose names end in .wat become
		// courses.
		if (containerFolder.exists() && containerFolder.isDirectory()
				&& containerFolder.listFiles().length > 0)
		{
			for (File ff : containerFolder.listFiles())
			{
				String file = ff.getName().toString();
				if (ff.isFile() && file.endsWith(".wat"))
					loadCourseFile(ff);
			}
		}
	}

	private void startTor(String torKey)
	{
		WebServerManager.starttor(torKey);
	}

	private void deleteStuFile(String pureName)
	{
		File aim = new File(saveDir + AppSession.currentUser.userDir
				+ "/" + AppSession.currentUser.loginId + "/"
				+ pureName + ".stu");
		Log.i("Controller", "aim stu " + aim.getAbsolutePath());
		if (aim.exists() && aim.isFile())
			aim.delete();
	}

	public Handler getHandler()
	{
		return handler;
	}

	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	/**
	 * Marks the course disabled and stops its torrent, then writes the object back only when its
	 * key is already tracked, so an unknown course is never added here.
	 */
	public void stopCourse(CourseInfo info)
	{
		info.enabled = false;
		stopTor(info.torKey);
		if (courseMap != null && courseMap.containsKey(info.key))
			courseMap.put(info.key, info);
	}

	/**
	 * The target is wats/<folderName>/<courseName> under ServerUrls.extraUrl, or wats/<courseName>
	 * when folderName is empty, and the torrent URL gets a .torrent suffix. folderName must not be
	 * null.
	 */
	public void addUrl(CourseInfo course, String folderName)
	{
		Log.i("Controller", "addurl " + course.torrentUrl + ".torrent");
		String savePath = "";
		if (folderName.length() > 0)
			savePath = ServerUrls.extraUrl
					+ "/html/jalnorioData/wats/" + folderName + "/"
					+ course.courseName;
		else
			savePath = ServerUrls.extraUrl
					+ "/html/jalnorioData/wats/" + course.courseName;

		WebServerManager.addurl(course.torrentUrl + ".torrent", savePath);
	}

	/**
	 * A course the download server has no status for is queued from its URL; a known one is
	 * restarted by torKey.
	 */
	public void startCourse(CourseInfo info, String folderName, boolean reAdd)
	{
		TorStat stat = getTorStat(info.torKey);
		if (stat == null)
			addUrl(info, folderName);
		else
			startTor(info.torKey);
		info.enabled = true;
	}

	/**
	 * Does nothing for an unknown key. The course is marked not downloaded and removed from
	 * courseMap before the copy, so it stays removed even when the copy fails. The upload runs on
	 * its own thread, while the .stu file is deleted right away.
	 */
	public void syncCourse(String key, CourseDbUtil cache)
	{
		CourseInfo info = (CourseInfo) (courseMap.get(key));
		if (info == null)
			return;
		String sourceFile = saveDir + AppSession.currentUser.userDir
				+ "/" + AppSession.currentUser.loginId + "/"
				+ info.name + ".stu.me";
		String targetFile = saveDir + AppSession.currentUser.userDir
				+ "/" + AppSession.currentUser.loginId + "/"
				+ info.name + ".stu.sync";
		cache.updateDownloadState(key, false);
		courseMap.remove(info.key);
		try
		{
			copyFile(sourceFile, targetFile);
			// The tree state and its list are created once and shared by every later sync.
			if (treeState == null)
			{
				treeState = new InMemoryTreeStateManager();
				treeStates = new ArrayList();
			}
			ImsRecordSync player = new ImsRecordSync(treeState, info,
					this.treeStates, context);

			new CourseSyncThread(this, player).start();
			deleteStuFile(info.name);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public boolean containsCourse(String key)
	{
		return courseMap.containsKey(key);
	}

	/**
	 * A new key gets a fresh copy with enabled = true and with teacherName and subtitle joined by
	 * a space (a null subtitle shows as "null"). The copy is queued for download, counted in
	 * addedCount, and inserted or updated in the database. A known key keeps its stored object,
	 * which is re-enabled, re-queued and saved; the other fields of info are not applied then.
	 * Null info returns null.
	 */
	public CourseInfo addOrUpdateCourse(CourseInfo info, String folderName)
	{
		CourseInfo c = null;
		if (info != null)
		{
			if (!courseMap.containsKey(info.key))
			{
				c = new CourseInfo();
				c.key = info.key;
				c.onlineId = info.onlineId;
				c.enabled = true;
				c.courseName = info.courseName;
				c.torKey = info.torKey;
				c.title = info.title;
				c.coverUrl = info.coverUrl;
				c.jpgPath = info.jpgPath;
				c.description = info.description;
				c.fileSize = info.fileSize;
				c.torrentUrl = info.torrentUrl;
				c.dirPath = info.dirPath;
				c.createTime = info.createTime;
				c.remark = info.remark;
				c.courseType = info.courseType;
				c.name = info.name;
				c.courseCode = info.courseCode;
				c.teacherName = info.teacherName + " " + info.subtitle;
				c.downloaded = info.downloaded;
				c.courseVersion = info.courseVersion;
				courseMap.put(info.key, c);
				addUrl(c, folderName);
				addedCount++;
				CourseDbUtil cache = CourseDbUtil.getInstance(context);
				cache.open(getClass().getName());
				if (!cache.hasCourse(c.key))
					cache.insertCourse(c);
				else
					cache.updateCourse(c.key, c);
				cache.close(getClass().getName());
				onCourseAdded(c);
				Log.v("course", "add new course:" + info.key);
			} else
			{
				c = (CourseInfo) courseMap.get(info.key);
				c.enabled = true;
				addUrl(c, folderName);
				courseMap.put(info.key, c);
				saveCourse(c);
				Log.v("course", "update course:" + info.key);
			}
		}
		return c;
	}

	public LinkedHashMap getCourses()
	{
		return courseMap;
	}

	public void stopTor(String torKey)
	{
		WebServerManager.stoptor(torKey);
	}

	/**
	 * For a tracked key this updates the record and returns whether that succeeded. Otherwise it
	 * returns false after updating an existing database row, or returns insertCourse's result for
	 * a new one.
	 */
	public boolean saveCourse(CourseInfo info)
	{
		boolean use = false;
		if (courseMap.containsKey(info.key))
			use = saveCourseRecord(info.key, info);
		else
		{
			CourseDbUtil cache = CourseDbUtil.getInstance(context);
			cache.open(getClass().getName());
			if (cache.hasCourse(info.key))
			{
				cache.updateCourse(info.key, info);
				use = false;
			} else
			{
				use = cache.insertCourse(info);
			}
			cache.close(getClass().getName());
		}
		return use;
	}

	public LinkedHashMap getExtras()
	{
		return extraMap;
	}

	public void removeTor(String torKey)
	{
		WebServerManager.removetor(torKey);
	}

	/**
	 * A null key returns null without calling WebServerManager; any other key returns the
	 * gettorstat result cast to TorStat.
	 */
	public TorStat getTorStat(String name)
	{
		if (name == null)
			return null;
		TorStat t = (TorStat) (WebServerManager.gettorstat(name));
		return t;
	}

	public TorStat findTorStat(String name)
	{
		return getTorStat(name);
	}

	public TorStat getStat(String name)
	{
		return getTorStat(name);
	}

	/**
	 * Non-null while the torrent is known to the download server.
	 */
	public TorStat getTorServer(String torKey)
	{
		return getTorStat(torKey);
	}

	public Handler getMainHandler()
	{
		return handler;
	}

	public void startDownload(CourseInfo info, String folderName, boolean reAdd)
	{
		startCourse(info, folderName, reAdd);
	}

	public void addChapter(CourseInfo chapter, String folderName, boolean reAdd)
	{
		startCourse(chapter, folderName, reAdd);
	}

	public void pauseDownload(CourseInfo info)
	{
		stopCourse(info);
	}

	public void pauseDownload(String torKey)
	{
		stopTor(torKey);
	}

	public void stopDownload(String torKey)
	{
		stopTor(torKey);
	}

	public void stopTorrent(String torKey)
	{
		stopTor(torKey);
	}

	/**
	 * Stops and removes the torrent by chapter.hash rather than torKey, then drops the key from
	 * courseMap.
	 */
	public void removeChapter(CourseInfo chapter)
	{
		stopTor(chapter.hash);
		removeTor(chapter.hash);
		courseMap.remove(chapter.key);
	}

	public CourseInfo addCourse(CourseInfo info, String folderName)
	{
		return addOrUpdateCourse(info, folderName);
	}

	public CourseInfo prepareDownload(CourseInfo info, String folderName)
	{
		return addOrUpdateCourse(info, folderName);
	}

	public LinkedHashMap getCourseStatusMap()
	{
		return courseMap;
	}

	public LinkedHashMap getCourseMap()
	{
		return courseMap;
	}

	public LinkedHashMap getTasks()
	{
		return courseMap;
	}

	public boolean hasTask(String key)
	{
		return containsCourse(key);
	}

	public boolean containsTorrent(String key)
	{
		return containsCourse(key);
	}

}
