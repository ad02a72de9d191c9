/*
 * Exercises the course table through the CourseDbUtil singleton. Each test first sets a session,
 * then opens the helper under a tag and inserts, loads, queries and updates CourseInfo rows. Rows
 * are scoped by AppSession.currentUser at call time, so replacing that field changes which rows
 * are seen without reopening the helper. The static instance is nulled before and after each test,
 * so no test inherits a helper opened by another.
 */
package com.jalnorio.fzxxnew.cache;

import static org.junit.Assert.*;
import static support.ModelSupport.*;

import android.database.Cursor;

import com.jalnorio.account.AppConfig;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.course.CourseInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The course table (per user and site) that the course list, the downloads and the players share. */
@RunWith(RobolectricTestRunner.class)
public class CourseDbUtilTest {

	/**
	 * Opened in open() and closed in close() with the same tag string.
	 */
	CourseDbUtil db;

	@Before
	public void open() {
		// The session has to exist before any row is written, because rows are keyed by the
		// current user and site.
		session("student1", "pass123");
		// Clearing the static instance makes getInstance build a new helper instead of returning
		// one left over from an earlier test.
		CourseDbUtil.instance = null;
		db = CourseDbUtil.getInstance(RuntimeEnvironment.getApplication()).open("CourseDbUtilTest");
	}

	@After
	public void close() {
		db.close("CourseDbUtilTest");
		CourseDbUtil.instance = null;
	}

	/**
	 * Builds a course with every column set, so a round trip can check each field. courseId and
	 * picLocation are derived from onlineId: for example, "oc901" gives courseId "cw-oc901" and
	 * picLocation "/pics/oc901.jpg".
	 */
	static CourseInfo course(String onlineId, String type) {
		CourseInfo c = new CourseInfo();
		c.onlineId = onlineId;
		c.courseId = "cw-" + onlineId;
		c.courseName = "sample_course";
		c.fileName = "sample_course.wat";
		c.torName = "sample_course.wat";
		c.downloadPercent = "0";
		c.picLocation = "/pics/" + onlineId + ".jpg";
		c.url = "http://lms.example/wat/courses/sample_course.wat";
		c.studyPercent = "20";
		c.fileSize = "1024";
		c.teacher = "王老师";
		c.totalTime = "00:10:00";
		c.credit = "2";
		c.description = "两章";
		c.roomId = "room1";
		c.type = type;
		c.addTime = "2026-09-01 08:00:00";
		c.maxTime = 90;
		c.netPic = "http://lms.example/wat/courses/sample_course.jpg";
		return c;
	}

	@Test
	public void courseRowsAreKeptPerUserAndSite() {
		CourseInfo c = course("oc901", "");
		// A second insert of the same onlineId for the same user and site returns false and adds
		// no duplicate row.
		assertTrue(db.insertCourse(c));
		assertFalse("a second insert of the same course", db.insertCourse(c));

		LinkedHashMap<String, CourseInfo> all = new LinkedHashMap<String, CourseInfo>();
		// Fills the caller's map, keyed by onlineId.
		db.loadAllCourses(all);
		CourseInfo back = all.get("oc901");
		assertEquals("cw-oc901", back.courseId);
		assertEquals("sample_course", back.courseName);
		assertEquals("sample_course.wat", back.torName);
		assertEquals(c.url, back.url);
		assertEquals("20", back.studyPercent);
		assertEquals("王老师", back.teacher);
		assertEquals("room1", back.roomId);
		assertEquals(90, back.maxTime);
		assertEquals(c.netPic, back.netPic);
		assertFalse(back.downloaded);

		// Updated: every column rewritten, but a null room id keeps the stored one.
		c.courseName = "sample_course_v2";
		// A null roomId checks that an update keeps the stored room, and setting downloaded to
		// true makes the row show up in loadDownloadedCourses.
		c.roomId = null;
		c.downloaded = true;
		assertTrue(db.updateCourse("oc901", c));
		LinkedHashMap<String, CourseInfo> downloaded = new LinkedHashMap<String, CourseInfo>();
		db.loadDownloadedCourses(downloaded);
		assertEquals("sample_course_v2", downloaded.get("oc901").courseName);
		assertEquals("room1", downloaded.get("oc901").roomId);

		db.updateStudyPercent("oc901", "75");
		assertEquals("75", db.getStudyPercent("oc901"));
		db.updateTotalTime("oc901", "01:00:00");
		db.updateOverTime("2020-01-01 00:00:00", "oc901", 1);
		// The returned Cursor is already on the row, since its columns are read without moving it,
		// and the caller must close it.
		Cursor row = db.queryCourse("oc901");
		assertEquals("01:00:00", row.getString(row.getColumnIndex("total_time")));
		assertEquals("2020-01-01 00:00:00", row.getString(row.getColumnIndex("overtime")));
		assertEquals(1, row.getInt(row.getColumnIndex("isover")));
		row.close();

		// Clearing the flag only drops the course from the downloaded list; the row stays, as the
		// study percent read at the end shows.
		db.updateDownloadState("oc901", false);
		downloaded.clear();
		db.loadDownloadedCourses(downloaded);
		assertFalse(downloaded.containsKey("oc901"));

		// Another user of the same site does not have this course.
		AppConfig me = AppSession.currentUser;
		// Only currentUser changes and the open helper is reused, so each lookup below is filtered
		// by the user at the moment of the call.
		AppSession.currentUser = (AppConfig) login("student2", "hello2026").obj;
		try {
			assertFalse(db.hasCourse("oc901"));
			assertNull(db.getStudyPercent("oc901"));
			// Inserting the same onlineId succeeds for the other user, which shows the duplicate
			// check includes the user.
			assertTrue(db.insertCourse(course("oc901", "")));
		} finally {
			AppSession.currentUser = me;
		}
		// Back under student1, the earlier update still holds, untouched by the other user's
		// insert.
		assertEquals("75", db.getStudyPercent("oc901"));
	}

	@Test
	public void recommendedCoursesAreTheRowsTypedTjkc() {
		// With no matching rows the query returns null, not an empty list.
		assertNull(db.queryRecommendedCourses());
		db.insertCourse(course("oc903", "tjkc"));
		db.insertCourse(course("oc101", ""));
		// Only the row typed "tjkc" comes back; the row with an empty type is left out.
		ArrayList<CourseInfo> rec = db.queryRecommendedCourses();
		assertEquals(1, rec.size());
		assertEquals("oc903", rec.get(0).onlineId);
		assertEquals("tjkc", rec.get(0).type);
		assertTrue(db.hasRecommendedCourse("oc903"));
		assertFalse(db.hasRecommendedCourse("oc101"));
	}
}
