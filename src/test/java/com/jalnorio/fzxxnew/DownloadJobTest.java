package com.jalnorio.fzxxnew;

import static org.junit.Assert.*;
import static support.AppRun.*;
import static support.CourseJobSupport.courseDir;
import static support.CourseJobSupport.forgetPackage;
import static support.CourseJobSupport.network;
import static support.CourseJobSupport.untilCached;
import static support.Study15Support.*;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnorio.TorStat;
import com.jalnorio.WebServerManager;
import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.cache.ChildTorDbUtil;
import com.jalnorio.fzxxnew.course.CourseInfo;
import com.tsinghua.helper.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import lorrivik.com.PageDetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 54 (download manager) and 55 (chapter downloads). */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {

	@After
	public void fullSpeed() {
		fullLine();
	}

	static TorStat stat(String key) {
		return (TorStat) WebServerManager.gettorstat(key);
	}

	static volatile Thread slow;

	/**
	 * A slow line (150 bytes/s) through the local server's download limit. The app's own server start-ups
	 * (of this test and of the apps of tests before, in the same JVM) set the limit from their
	 * settings, so the line keeps it in place until fullLine.
	 */
	static void slowLine() {
		RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit().putBoolean("limit", true).putInt("down", 2).commit();
		if (slow != null)
			return;
		Thread t = new Thread(() -> {
			while (slow == Thread.currentThread()) {
				WebServerManager.LimitSpeed(1, true);
				WebServerManager.SetSpeedLimitBps(1, 150);
				sleep(20);
			}
		});
		t.setDaemon(true);
		slow = t;
		WebServerManager.LimitSpeed(1, true);
		WebServerManager.SetSpeedLimitBps(1, 150);
		t.start();
	}

	/** The line at full speed again. */
	static void fullLine() {
		slow = null;
		sleep(50);
		WebServerManager.LimitSpeed(1, false);
	}

	/** 3G downloads switched off in the settings (allowPush.allow3G). */
	static void no3gDownloads() {
		RuntimeEnvironment.getApplication().getSharedPreferences("allowPush", 0).edit().putBoolean("allow3G", false).commit();
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** 下载管理, opened from 我的. */
	static DownloadManagerActivityNew downloadManager(MainFragmentActivity main) {
		click(main, R.id.tag4);
		idle(200);
		click(main, R.id.my_download);
		return follow(DownloadManagerActivityNew.class, 10);
	}

	/** Confirms the app's prompt dialog (its positive button is the second). */
	static void confirm() {
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_bt2).performClick());
	}

	/** Edit mode from the menu, the first row selected, 删除选中(1) confirmed. */
	static void deleteFirstRow(Activity screen, ListView list) {
		click(screen, R.id.tv_high);
		click(screen, R.id.tv_delete);
		tapRow(list, 0);
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.cb_download)).isChecked());
		assertEquals("删除选中(1)", ((TextView) screen.findViewById(R.id.tv_delete_select)).getText().toString());
		click(screen, R.id.tv_delete_select);
		confirm();
	}

	/** A course being cached shows in 下载管理; pause, resume (refused on 3G), delete. */
	@Test
	public void pauseResumeAndDeleteInDownloadManager() {
		slowLine();
		no3gDownloads();
		MainFragmentActivity main = login();
		PageDetail detail = openCourse(main, "oc102");
		forgetPackage("web_course.wat");
		network(ConnectivityManager.TYPE_WIFI);
		slowLine();
		click(detail, R.id.tvdown);
		until("the download to run", 20, () -> stat("web_course.wat") != null && stat("web_course.wat").activity == 4);
		// off line, so that the course tab's Wi-Fi caching (CoursePlayTask) leaves the course alone
		network(-1);

		DownloadManagerActivityNew manager = downloadManager(main);
		ListView list = (ListView) manager.findViewById(R.id.lv_download);
		until("the caching course", 10, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("应用文写作", ((TextView) row(list, 0).findViewById(R.id.tv_course_name)).getText().toString());
		assertEquals(View.GONE, manager.findViewById(R.id.tv_none).getVisibility());

		// pause, part-way
		until("part of the course", 20, () -> stat("web_course.wat").percentDone >= 0.02);
		assertTrue(row(list, 0).findViewById(R.id.ib_play).performClick());
		until("the download to stop", 30, () -> stat("web_course.wat").activity == 0);
		float paused = stat("web_course.wat").percentDone;
		assertTrue(paused < 1);
		// the row's bar shows how far it got
		ProgressBar bar = (ProgressBar) row(list, 0).findViewById(R.id.pb_download);
		assertEquals((int) (paused * 100), bar.getProgress());
		assertTrue(bar.getProgress() > 0);
		idle(1500);
		assertEquals(paused, stat("web_course.wat").percentDone, 0.0001);

		// resume: refused on a mobile network while 3G downloads are off, then on Wi-Fi
		network(ConnectivityManager.TYPE_MOBILE);
		assertTrue(row(list, 0).findViewById(R.id.ib_play).performClick());
		assertEquals("3G网络不允许下载，可在设置中开启", ShadowToast.getTextOfLatestToast());
		assertEquals(0, stat("web_course.wat").activity);
		fullLine();
		network(ConnectivityManager.TYPE_WIFI);
		assertTrue(row(list, 0).findViewById(R.id.ib_play).performClick());
		until("the download to finish", 30, () -> stat("web_course.wat").percentDone >= 1);
		File folder = new File(ServerUrls.extraUrl + "/html/jalnorioData/wats/web_course");
		assertTrue(new File(folder, "imsmanifest.xml").isFile());
		until("the row to show it done", 10, () -> "已完成".equals(status(list)));
		network(-1);

		// delete: menu, edit mode, select the course, confirm
		deleteFirstRow(manager, list);
		until("the course to be deleted", 20, () -> list.getAdapter().getCount() == 0 && !folder.exists());
		assertNull(stat("web_course.wat"));
		assertFalse(AppSession.sessionInfo.getCourses().containsKey("oc102"));
	}

	/** The chapter-package store the manager and the deleter share: a second open waits until the first user closes it. */
	@Test
	public void chapterStoreSecondOpenWaitsForTheClose() throws Exception {
		ChildTorDbUtil store = ChildTorDbUtil.getInstance(RuntimeEnvironment.getApplication()).open();
		Thread second = new Thread(store::open);
		second.setDaemon(true);
		second.start();
		until("the second open to wait", 10, () -> second.getState() == Thread.State.TIMED_WAITING);
		Thread closer = new Thread(store::close);
		closer.setDaemon(true);
		closer.start();
		closer.join(5000);
		second.join(5000);
		assertFalse("the close is held up by the waiting open", closer.isAlive());
		assertFalse(second.isAlive());
		store.close();
	}

	static String status(ListView list) {
		return ((TextView) row(list, 0).findViewById(R.id.tv_status)).getText().toString();
	}

	/**
	 * A packaged course's chapter list, opened from its row in 下载管理: the chapter downloads, pause and resume
	 * (refused on 3G), select and delete; the chapter is a package of its own, so deleting it leaves 应用文写作's in place.
	 */
	@Test
	public void chapterDownloadPauseResumeAndDelete() {
		no3gDownloads();
		forgetPackage("writing_wats.wat");
		forgetPackage("writing_ch1.wat");
		MainFragmentActivity main = login();
		PageDetail web = openCourse(main, "oc102");
		forgetPackage("web_course.wat");
		// 应用文写作 and the packaged course are cached on Wi-Fi: the packaged course's package names its chapter packages (paths.xml)
		network(ConnectivityManager.TYPE_WIFI);
		click(web, R.id.tvdown);
		untilCached("web_course.wat");
		click(openCourse(main, "oc104"), R.id.tvdown);
		untilCached("writing_wats.wat");
		network(-1);

		DownloadManagerActivityNew manager = downloadManager(main);
		ListView rows = (ListView) manager.findViewById(R.id.lv_download);
		int[] row = new int[1];
		until("the packaged course's chapters", 10, () -> (row[0] = rowOf(rows, o -> ((CourseInfo) ((Map) o).get("course")).key.equals("oc104"))) >= 0
				&& !((ArrayList) manager.courseGroups.get(row[0])).isEmpty());
		slowLine();
		tapRow(rows, row[0]);
		CourseChapterActivity chapters = follow(CourseChapterActivity.class, 10);
		ListView list = (ListView) chapters.findViewById(R.id.lv_download);
		assertEquals(1, list.getAdapter().getCount());

		// the list starts the chapter's download; a tap pauses it
		until("the chapter to download", 20, () -> stat("writing_ch1.wat") != null && stat("writing_ch1.wat").activity == 4);
		tapRow(list, 0);
		until("the chapter to stop", 30, () -> stat("writing_ch1.wat").activity == 0);
		assertTrue(stat("writing_ch1.wat").percentDone < 1);
		assertEquals("已暂停", status(list));

		// resume: refused on a mobile network while 3G downloads are off, then on Wi-Fi
		network(ConnectivityManager.TYPE_MOBILE);
		tapRow(list, 0);
		assertEquals("3G网络不允许下载，可在设置中开启", ShadowToast.getTextOfLatestToast());
		assertEquals(0, stat("writing_ch1.wat").activity);
		fullLine();
		network(ConnectivityManager.TYPE_WIFI);
		tapRow(list, 0);
		until("the chapter to finish", 30, () -> stat("writing_ch1.wat").percentDone >= 1);
		assertTrue(new File(courseDir("writing_wats"), "writing_ch1/lesson1/index.html").isFile());
		until("the row to show it done", 10, () -> "下载完成".equals(status(list)));
		network(-1);

		// select and delete
		deleteFirstRow(chapters, list);
		// the app's delete thread takes the row out of the list's data before it deletes the files and tells the list:
		// wait for it to end without running the main looper (a layout in between finds the list's data changed)
		for (int i = 0; i < 400 && !chapters.selectedCourses.isEmpty(); i++)
			sleep(50);
		assertTrue("the chapter to be deleted", chapters.selectedCourses.isEmpty());
		assertEquals(0, list.getAdapter().getCount());
		assertNull(stat("writing_ch1.wat"));
		// 应用文写作's own package is left as it was
		assertTrue(new File(courseDir("web_course"), "imsmanifest.xml").isFile());
		assertEquals(1, stat("web_course.wat").percentDone, 0);
	}
}
