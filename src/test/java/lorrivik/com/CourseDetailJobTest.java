/*
 * Tests the course detail screen of the sample course. Each test first logs in and opens the
 * course. The tests cover the menu entries and the intents they start, caching the package on
 * Wi-Fi, and refusing to cache without a network or on mobile with 3G off. Counters and flags that
 * the tests change on the shared server or on static fields are set back afterwards.
 */
package lorrivik.com;

import static org.junit.Assert.*;
import static support.AppRun.*;
import static support.CourseJobSupport.*;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.TorStat;
import com.jalnorio.WebServerManager;
import com.jalnorio.fzxxnew.MainFragmentActivity;
import com.jalnorio.fzxxnew.PageIntro;
import com.jalnorio.fzxxnew.PageNotice;
import com.jalnorio.fzxxnew.ScoreActivity;
import com.tsinghua.helper.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The course detail screen, its menu and caching the course package. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailJobTest {

	/**
	 * Set before each test by openSampleCourse.
	 */
	PageDetail detail;

	@Before
	public void openSampleCourse() {
		MainFragmentActivity main = logInAsStudent();
		// The list must hold 3 courses before the course is looked for by its title.
		detail = openCourse(courseList(main, 3), "示例课程：学习方法导论");
	}

	static String text(PageDetail d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void menuOpensIntroNoticesAndEvaluation() {
		assertEquals("示例课程：学习方法导论", text(detail, R.id.course));
		assertEquals("王老师", text(detail, R.id.teacher));
		ListView menus = (ListView) detail.findViewById(R.id.lv_menus);
		// Four menu entries; entries 1 to 3 start the intro, notices and evaluation screens.
		assertEquals(4, menus.getAdapter().getCount());

		menus.performItemClick(null, 1, 1);
		Intent intro = nextStarted(5);
		assertEquals(PageIntro.class.getName(), intro.getComponent().getClassName());
		assertEquals("王老师，示例学院教师。\n\n两章的小课程，用来演示课程下载、播放和学习记录。", intro.getStringExtra("intro"));

		menus.performItemClick(null, 2, 2);
		Intent notices = nextStarted(5);
		assertEquals(PageNotice.class.getName(), notices.getComponent().getClassName());
		// The notices screen is opened with from = 0; -1 would mean the extra was missing.
		assertEquals(0, notices.getIntExtra("from", -1));

		menus.performItemClick(null, 3, 3);
		assertEquals(ScoreActivity.class.getName(), nextStarted(5).getComponent().getClassName());
	}

	/** 离线缓存 on Wi-Fi: the package reaches the storage root, gettorstat reports it, the server counts it. */
	@Test
	public void cacheDownloadsThePackageToTheStorageRoot() {
		// Without this, a package already fetched into an earlier test's root would count as
		// cached at once.
		forgetPackage("sample_course.wat");
		// Counts taken before the click, so the checks below see exactly one new download.
		int opened = backend.Backend.store().openedCourses().size();
		int downloads = downloadsOf("oc101");
		network(ConnectivityManager.TYPE_WIFI);
		click(detail, R.id.tvdown);
		// The label changes as soon as the click is handled, before any byte arrives.
		assertEquals("正在缓存中", text(detail, R.id.tvdown));
		untilCached("sample_course.wat");
		assertTrue(new File(courseDir("sample_course"), "imsmanifest.xml").isFile());
		assertTrue(new File(courseDir("sample_course"), "ch1/media.xml").isFile());
		TorStat stat = (TorStat) WebServerManager.gettorstat("sample_course.wat");
		assertTrue(stat.sizeWhenDone > 0);
		// The server records the opened course on its own schedule, so the test waits instead of
		// checking once.
		until("the server to count the download", 10, () -> backend.Backend.store().openedCourses().size() > opened);
		JSONObject last = backend.Backend.store().openedCourses().get(backend.Backend.store().openedCourses().size() - 1);
		assertEquals("oc101", last.getString("opencourseId"));
		assertEquals(downloads + 1, downloadsOf("oc101"));
		// Gives the download count back so that other tests see the seeded value.
		setDownloads("oc101", downloads);
	}

	@Test
	public void noNetworkOrMobileWith3gOffRefusesToCache() {
		// -1 leaves no active network.
		network(-1);
		click(detail, R.id.tvdown);
		assertEquals("没有网络，不能下载...", ShadowToast.getTextOfLatestToast());
		// allow3G is a static field shared by every test in the JVM, so its value is saved and
		// restored in finally.
		boolean allow = com.jalnorio.fzxxnew.CrashApplication.allow3G;
		try {
			com.jalnorio.fzxxnew.CrashApplication.allow3G = false;
			network(ConnectivityManager.TYPE_MOBILE);
			click(detail, R.id.tvdown);
			assertEquals("3G网络不允许下载，可在设置中开启...", ShadowToast.getTextOfLatestToast());
		} finally {
			com.jalnorio.fzxxnew.CrashApplication.allow3G = allow;
		}
		// Neither refused attempt started caching, so the label is still the initial one.
		assertEquals("离线缓存", text(detail, R.id.tvdown));
	}
}
