/*
 * Robolectric tests of the course list on the main screen. Each test starts logged in as a student
 * with the list shown, then drives it through its views. It checks row texts, started activities
 * and the requests the test backend saw. The helpers titles and row build every row through the
 * adapter's getView rather than reading on-screen children, so rows off screen are checked too.
 * pick and textIn choose entries in the filter dialogs.
 */
package com.jalnorio.forum;

import static org.junit.Assert.*;
import static support.AppRun.*;
import static support.CourseJobSupport.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.fzxxnew.MainFragmentActivity;
import com.tsinghua.helper.R;

import java.util.ArrayList;
import java.util.List;

import lorrivik.com.PageDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The 学习 tab lists the student's courses (search, filters, refresh, percent). */
@RunWith(RobolectricTestRunner.class)
public class CourseListJobTest {

	MainFragmentActivity main;
	CourseListFragment list;

	@Before
	public void logIn() {
		main = logInAsStudent();
		// Each test below expects the three seeded courses in this list.
		list = courseList(main, 3);
	}

	/** The titles the list shows, in order (row 0 is the pull header). */
	static List<String> titles(CourseListFragment list) {
		ListView rows = courseRows(list);
		List<String> out = new ArrayList<String>();
		for (int i = 1; i < rows.getAdapter().getCount(); i++)
			out.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_course_name)).getText().toString());
		return out;
	}

	/**
	 * Builds fresh row views until one's course name matches and fails the test if none does; the
	 * view returned is a new one, not the row on screen.
	 */
	static View row(CourseListFragment list, String title) {
		ListView rows = courseRows(list);
		for (int i = 1; i < rows.getAdapter().getCount(); i++) {
			View v = rows.getAdapter().getView(i, null, rows);
			if (title.equals(((TextView) v.findViewById(R.id.tv_course_name)).getText().toString()))
				return v;
		}
		throw new AssertionError("no row " + title);
	}

	@Test
	public void listsMyCoursesAndOpensOne() {
		assertEquals(List.of("示例课程：学习方法导论", "应用文写作", "公文处理（分章下载）"), titles(list));
		assertEquals("赵老师", ((TextView) row(list, "应用文写作").findViewById(R.id.tv_score)).getText().toString());
		ListView rows = courseRows(list);
		// Position 2 is the second course after the header row, 应用文写作, whose key oc102 the started
		// intent must carry.
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		// nextStarted gives the intent of the activity the click started, checked for its target
		// class and course extra.
		Intent next = nextStarted(5);
		assertEquals(PageDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("oc102", ((com.jalnorio.fzxxnew.course.CourseInfo) next.getSerializableExtra("course")).key);
	}

	@Test
	public void searchFiltersByTitleAndCancelRestores() {
		click(main, R.id.search);
		assertEquals(View.VISIBLE, main.findViewById(R.id.top2).getVisibility());
		// A keyword matching one title leaves only that row; one matching none leaves the list
		// empty rather than falling back to all.
		type(main, R.id.keyword, "写作");
		assertEquals(List.of("应用文写作"), titles(list));
		type(main, R.id.keyword, "没有这门课");
		assertEquals(List.of(), titles(list));
		// Cancelling the search restores the full list of three.
		click(main, R.id.page_search_cancel);
		assertEquals(3, titles(list).size());
	}

	/** 选修 filters by course category, 必修 by training class; 所有 shows all again. */
	@Test
	public void filterDialogsPickCategoryAndClass() {
		click(main, R.id.tv_check_course);
		pick("专业课程");
		assertEquals(List.of("应用文写作"), titles(list));
		// The filter's label takes the chosen category's name.
		assertEquals("专业课程", ((TextView) main.findViewById(R.id.tv_check_course)).getText().toString());
		click(main, R.id.tv_check_course);
		pick("所有");
		assertEquals(3, titles(list).size());
		click(main, R.id.tv_must_course);
		// Choosing a training class keeps all three courses with this data.
		pick("2026秋季班");
		assertEquals(3, titles(list).size());
	}

	/**
	 * Finds the choice in the newest dialog's lv_menu. A plain TextView row must match exactly,
	 * while a composite row only has to contain the name among its texts. Clicking the choice must
	 * also close the dialog.
	 */
	static void pick(String name) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		ListView menu = (ListView) d.findViewById(R.id.lv_menu);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View v = menu.getAdapter().getView(i, null, menu);
			if (v instanceof TextView ? name.equals(((TextView) v).getText().toString()) : textIn(v).contains(name)) {
				menu.performItemClick(v, i, i);
				assertFalse(d.isShowing());
				return;
			}
		}
		throw new AssertionError("no choice " + name);
	}

	/**
	 * Joins the texts of a view tree depth-first with '|' after each child, so a row holding texts
	 * x and y gives x|y|.
	 */
	static String textIn(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				sb.append(textIn(((android.view.ViewGroup) v).getChildAt(i))).append('|');
		return sb.toString();
	}

	@Test
	public void pullToRefreshAsksTheServerAgain() {
		// The count is taken first so the wait can tell a new request from the one made when the
		// list opened.
		int before = countCourseListRequests();
		((PullToRefreshListView) list.getView().findViewById(R.id.list)).setRefreshing(true);
		// The wait needs both a new course-list request at the backend and the bar view gone, so
		// the titles are read after the reload ends.
		until("the list to be fetched again", 20, () -> countCourseListRequests() > before
				&& list.getView().findViewById(R.id.bar).getVisibility() == View.GONE);
		assertEquals(3, titles(list).size());
	}

	/**
	 * Counts every backend request whose text names the student-course action.
	 */
	static int countCourseListRequests() {
		int n = 0;
		for (String r : backend.Backend.requests())
			if (r.contains("course_getStudentCourse.action"))
				n++;
		return n;
	}

	/** PageDetail broadcasts a course's new percent; the course's row shows it. */
	@Test
	public void percentBroadcastUpdatesTheRow() {
		// The other course's progress is kept to show that the broadcast changes only the row
		// whose id matches.
		int other = ((ProgressBar) row(list, "示例课程：学习方法导论").findViewById(R.id.progress)).getProgress();
		Intent percent = new Intent("com.jalnorio.course");
		percent.putExtra("id", "oc102");
		percent.putExtra("percent", 55);
		main.sendBroadcast(percent);
		// idle lets the broadcast reach its receiver and the list redraw before rows are rebuilt.
		idle(200);
		assertEquals(55, ((ProgressBar) row(list, "应用文写作").findViewById(R.id.progress)).getProgress());
		assertEquals(other, ((ProgressBar) row(list, "示例课程：学习方法导论").findViewById(R.id.progress)).getProgress());
	}
}
