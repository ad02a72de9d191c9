/*
 * Tests the course introduction, the course notice list and a single notice screen, using seeded
 * courses on the test server. The first test goes through the course detail screen's menu, as a
 * user would; the others launch screens with hand-built intents so that edge cases can be reached
 * directly. Notice lists and notice text load asynchronously, so the tests poll with until before
 * asserting. The third test sets the current course on the application itself, because the notice
 * list reads it from there rather than from its intent.
 */
package com.jalnorio.fzxxnew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.AppRun.*;
import static support.Study15Support.*;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.fzxxnew.adapter.NoticeItem;
import com.jalnorio.fzxxnew.course.CourseInfo;
import com.tsinghua.helper.R;

import lorrivik.com.PageDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 41 (course introduction), 42 (course notices) and 43 (notice detail). */
@RunWith(RobolectricTestRunner.class)
public class CourseInfoJobTest {

	/**
	 * The view under id must be a TextView.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** From the course's detail screen to its intro, its notices and one notice's text. */
	@Test
	public void introNoticesAndNoticeFromCourseMenu() {
		// oc101 is the seeded course whose introduction and three notices the assertions below
		// expect.
		PageDetail detail = openCourse("oc101");

		// The introduction text is passed as the assertion message, so a failure shows what was
		// actually displayed.
		PageIntro intro = openMenu(detail, 1, PageIntro.class);
		assertTrue(text(intro, R.id.text), text(intro, R.id.text).contains("两章的小课程，用来演示课程下载、播放和学习记录。"));

		PageNotice notices = openMenu(detail, 2, PageNotice.class);
		ListView list = ((PullToRefreshListView) notices.findViewById(R.id.listview)).getRefreshableView();
		// The adapter is set only after the notices arrive; 3 is the seeded count for oc101.
		until("the course notices", 20, () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// -1 means no row holds this title, so notices of other courses are not listed here.
		assertEquals(-1, rowOf(list, o -> ((NoticeItem) o).getTitle().equals("写作练习要求")));
		int row = rowOf(list, o -> ((NoticeItem) o).getTitle().equals("第二章上线"));
		// The notice must be found and must not be the first row.
		assertTrue(row > 0);
		// Tapping the row opens the notice screen, which follow picks up.
		tapRow(list, row);

		NoticeActivity notice = follow(NoticeActivity.class, 10);
		assertEquals("王老师", text(notice, R.id.author));
		WebView web = (WebView) notice.findViewById(R.id.content);
		// The body reaches the WebView through loadDataWithBaseURL once the notice text has been
		// fetched, so the test waits for that call.
		until("the notice text", 20, () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("第二章已上线，学习时间约1小时。"));
		assertEquals("第二章上线", text(notice, R.id.title));
	}

	/** A course without an introduction shows "暂无简介". */
	@Test
	public void blankIntroShowsPlaceholder() {
		// Launched without a course: the intro is passed directly, and it is whitespace only.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageIntro.class);
		intent.putExtra("isPad", false);
		intent.putExtra("intro", "  ");
		PageIntro intro = launch(PageIntro.class, intent);
		// Blank text after trimming falls back to the placeholder.
		assertEquals("暂无简介", text(intro, R.id.text));
	}

	/** A course without notices says so; a notice the server does not know is refused and closed. */
	@Test
	public void noNoticesAndUnknownNotice() {
		// The login must come before the notice screen asks the server for notices.
		login();
		CourseInfo course = new CourseInfo();
		course.key = "oc103";
		course.title = "高等数学复习";
		((CrashApplication) RuntimeEnvironment.getApplication()).setCurrentCourse(course);
		// The notice screen reads the course from the application, so setCurrentCourse must run
		// before the launch.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageNotice.class);
		intent.putExtra("from", 0);
		intent.putExtra("title", "课 程 通 知");
		PageNotice notices = launch(PageNotice.class, intent);
		TextView tip = (TextView) notices.findViewById(R.id.tip);
		// The tip shows only once the empty answer has come back, and it must be visible and have
		// text.
		until("the empty list tip", 20, () -> tip.getVisibility() == View.VISIBLE && tip.getText().length() > 0);
		assertEquals("暂无课程通知", tip.getText().toString());

		// cn999 is an id the server has no notice for, so fetching its text fails.
		Intent detail = new Intent(notices, NoticeActivity.class);
		detail.putExtra("title", "已删除的通知");
		detail.putExtra("author", "王老师");
		detail.putExtra("id", "cn999");
		detail.putExtra("time", "2026-09-03 10:00:00");
		detail.putExtra("isPad", false);
		detail.putExtra("type", 0);
		NoticeActivity notice = launch(NoticeActivity.class, detail);
		// The failure is reported in a toast and then the screen closes, in that order.
		until("the refusal", 20, () -> "获取通知错误，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		until("the notice screen to close", 5, notice::isFinishing);
	}
}
