/*
 * Drives CourseListLoader for a session against the seeded server. loadCourseList fills the all
 * and selected lists with maps whose "course" entry is a CourseInfo, posts one result message to
 * an Inbox, and stores the listed courses in CourseDbUtil for the current user. A second load
 * shows that a study percent kept in the local table replaces the server's. loadCategories fills
 * two MyCourseType lists. CourseDbUtil.instance is cleared around each test so one session's
 * helper does not carry into the next.
 */
package com.jalnorio.fzxxnew.course;

import static org.junit.Assert.*;
import static support.ModelSupport.*;

import android.os.Message;

import com.jalnorio.fzxxnew.cache.CourseDbUtil;
import com.jalnorio.fzxxnew.domain.MyCourseType;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The student's course list and its categories as CourseListLoader reads them. */
@RunWith(RobolectricTestRunner.class)
public class CourseListLoaderTest {

	@Before
	public void freshCourseDb() {
		CourseDbUtil.instance = null;
	}

	@After
	public void dropCourseDb() {
		CourseDbUtil.instance = null;
	}

	/**
	 * These are fields so the reload in the first test fills the same lists; all still holds 3
	 * after that reload, so the loader does not append duplicates.
	 */
	ArrayList<LinkedHashMap<String, Object>> all = new ArrayList<LinkedHashMap<String, Object>>();
	ArrayList<LinkedHashMap<String, Object>> selected = new ArrayList<LinkedHashMap<String, Object>>();

	/** Loads the list; the message the loader sent. */
	Message load() {
		// The loader posts one message, and first(5) waits for it with a limit of 5.
		Inbox inbox = new Inbox();
		new CourseListLoader(RuntimeEnvironment.getApplication(), inbox).loadCourseList(0, 0, all, selected, null, "", "");
		return inbox.first(5);
	}

	/**
	 * Looks up the CourseInfo by key in the maps of all, or returns null.
	 */
	CourseInfo course(String key) {
		for (LinkedHashMap<String, Object> m : all)
			if (key.equals(((CourseInfo) m.get("course")).key))
				return (CourseInfo) m.get("course");
		return null;
	}

	@Test
	public void courseListHoldsTheSeededCoursesWithTheirStudyPercent() {
		session("student1", "pass123");
		Message m = load();
		// Three courses give what 1 with arg1 3, and all three are in selected.
		assertEquals(1, m.what);
		assertEquals(3, m.arg1);
		assertEquals(3, selected.size());
		CourseInfo sample = course("oc101");
		assertEquals("示例课程：学习方法导论", sample.title);
		assertEquals("sample_course", sample.courseName);
		// Several server fields land under other field names: torKey holds the file name, dirPath
		// the teacher, teacherName and subtitle a date and a time, and description the study
		// percent, which is checked against courseLevel.
		assertEquals("sample_course.wat", sample.torKey);
		assertTrue(sample.torrentUrl, sample.torrentUrl.endsWith("/sample_course.wat"));
		// jpgPath is torrentUrl with ".wat" replaced by ".jpg".
		assertEquals(sample.torrentUrl.replace(".wat", ".jpg"), sample.jpgPath);
		assertEquals("王老师", sample.dirPath);
		assertEquals("2027-07-01", sample.teacherName);
		assertEquals("23:59:59", sample.subtitle);
		assertEquals(5, sample.completeCount);
		assertEquals("the server's study percent", sample.courseLevel, sample.description);
		CourseInfo web = course("oc102");
		assertEquals("web_course", web.courseName);
		assertEquals("应用文写作", web.title);
		// Unlike the sample course's 5, the web course has completeCount Integer.MAX_VALUE and an
		// empty teacherName.
		assertEquals(Integer.MAX_VALUE, web.completeCount);
		assertEquals("", web.teacherName);

		// The listed courses are stored for this user; a study percent kept here wins next time.
		CourseDbUtil db = CourseDbUtil.getInstance(RuntimeEnvironment.getApplication()).open("test");
		assertTrue(db.hasCourse("oc101"));
		assertTrue(db.hasCourse("oc102"));
		// After the local percent for oc101 is set to 66, the next load reports 66 for it, while
		// the untouched oc102 still equals its courseLevel.
		db.updateStudyPercent("oc101", "66");
		db.close("test");
		assertEquals(1, load().what);
		assertEquals(3, all.size());
		assertEquals("66", course("oc101").description);
		assertEquals(course("oc102").courseLevel, course("oc102").description);
	}

	@Test
	public void noCoursesAndCategories() {
		session("teacher1", "teach123");
		// An account with no courses gets what 4.
		assertEquals("no courses", 4, load().what);

		session("student1", "pass123");
		Inbox inbox = new Inbox();
		ArrayList<MyCourseType> categories = new ArrayList<MyCourseType>();
		ArrayList<MyCourseType> classes = new ArrayList<MyCourseType>();
		// Posts what 101. Index 0 of categories is 所有 with an empty id and the server's categories
		// follow it, while in classes cls1 sits at index 1.
		new CourseListLoader(RuntimeEnvironment.getApplication(), inbox).loadCategories(categories, classes);
		assertEquals(101, inbox.first(5).what);
		assertEquals("所有", categories.get(0).name);
		assertEquals("", categories.get(0).id);
		assertEquals(3, categories.size());
		assertEquals("cat1", categories.get(1).id);
		assertEquals(2, classes.size());
		assertEquals("cls1", classes.get(1).id);
	}
}
