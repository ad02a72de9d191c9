/*
 * Opens the settings panel from the 我的 tab as student1 and works its rows. One test covers the
 * push, 3G and speed-limit switches, including a real course download on a mobile network. Another
 * covers the cache, feedback and update rows and the result coming back from the cache screen, and
 * a third covers logout. Each test changes preferences or static state, so the switch test puts
 * allow3G back in a finally block.
 */
package com.jalnorio.forum;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.AccountSupport.*;
import static support.AppRun.*;
import static support.CourseJobSupport.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.CrashApplication;
import com.jalnorio.fzxxnew.FeedActivity;
import com.jalnorio.fzxxnew.LoginActivity;
import com.jalnorio.fzxxnew.MainFragmentActivity;
import com.jalnorio.fzxxnew.SettingCacheActivity;
import com.jalnorio.fzxxnew.course.SettingsPrefs;
import com.tsinghua.helper.R;

import lorrivik.com.PageDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings panel over the 我的 tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

	MainFragmentActivity main;
	/**
	 * The panel's views are looked up under R.id.content, so settings is the root for every tap
	 * and lookup.
	 */
	View settings;

	@Before
	public void start() {
		server();
		main = login("student1", "pass123");
		click(main, R.id.tag4);
		idle(300);
		click(main, R.id.iv_set);
		idle(300);
		settings = main.findViewById(R.id.content);
		assertNotNull("the settings panel opens", settings.findViewById(R.id.logout));
		// Drops the intents from login and from opening the panel, so nextStarted sees only what
		// the test's taps start.
		forgetStarted();
	}

	/**
	 * performClick returns false when no click listener ran. A CompoundButton still toggles its
	 * own checked state and may report it through a checked-change listener, so a false result is
	 * only an error for other views.
	 */
	void tap(int id) {
		View v = settings.findViewById(id);
		if (!v.performClick() && !(v instanceof android.widget.CompoundButton))
			throw new AssertionError("nothing handled the tap");
	}

	@Test
	public void switchesAndSpeedLimitAreKept() {
		// allow3G is static on CrashApplication and outlives this test, so its value is saved to
		// be put back in the finally block.
		boolean allow = CrashApplication.allow3G;
		SharedPreferences push = RuntimeEnvironment.getApplication().getSharedPreferences("allowPush", 0);
		tap(R.id.cb_push);
		// The default true means a false result can only come from a value the push switch wrote.
		assertFalse(push.getBoolean("allowPush", true));
		tap(R.id.allow3G);
		// The 3G switch writes to the same "allowPush" preferences file as the push switch, under
		// the key allow3G.
		assertTrue(push.getBoolean("allow3G", false));

		tap(R.id.check_speed);
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).getBoolean("limit", false));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.speed).getVisibility());
		TextView max = settings.findViewById(R.id.max);
		assertEquals("100KB", max.getText().toString());
		SeekBar seek = settings.findViewById(R.id.seek);
		// The label follows the bar: progress 600 shows "600KB". Progress 40 is raised to 100, so
		// the limit never drops under 100 KB.
		seek.setProgress(600);
		assertEquals("600KB", max.getText().toString());
		seek.setProgress(40);
		assertEquals("the limit stays at 100 KB or more", 100, seek.getProgress());
		tap(R.id.check_speed);
		assertEquals(View.GONE, settings.findViewById(R.id.speed).getVisibility());

		// 3G on holds without a restart: 离线缓存 on a mobile network starts the download
		network(ConnectivityManager.TYPE_MOBILE);
		// The package is removed first so that untilCached has to see a new download rather than a
		// cached copy left by an earlier test.
		forgetPackage("sample_course.wat");
		try {
			PageDetail detail = openCourse(courseList(logInAsStudent(), 3), "示例课程：学习方法导论");
			// The server's download count is read before the tap, so the test can show it went up,
			// and it is set back afterwards.
			int downloads = downloadsOf("oc101");
			click(detail, R.id.tvdown);
			// That toast would mean the app still blocked downloads on mobile networks.
			assertNotEquals("3G网络不允许下载，可在设置中开启...", ShadowToast.getTextOfLatestToast());
			untilCached("sample_course.wat");
			until("the server to count the download", 10, () -> downloadsOf("oc101") > downloads);
			setDownloads("oc101", downloads);
		} finally {
			// Runs even when the download fails, so the 3G preference, the static flag and the
			// cached package never leak into other tests.
			push.edit().remove("allow3G").commit();
			CrashApplication.allow3G = allow;
			forgetPackage("sample_course.wat");
		}
	}

	@Test
	public void rowsOpenTheirScreensAndUpdateCheckAnswers() {
		assertEquals("V1.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
		tap(R.id.cache);
		Intent cache = nextStarted(5);
		assertEquals(SettingCacheActivity.class.getName(), cache.getComponent().getClassName());
		// The cache row passes the stored "path" setting to SettingCacheActivity as its "cache"
		// extra.
		assertEquals(RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).getString("path", null),
				cache.getStringExtra("cache"));
		// a folder that can't be written comes back as 103 without isChange: 确认 keeps the storage root
		SettingsPrefs.putPrefString("Settings", "path", Environment.getExternalStorageDirectory().getAbsolutePath(), main);
		// Result code 103 with an empty intent has no isChange extra, so it stands for an
		// unwritable folder. The panel then asks before keeping the storage root it was just
		// given.
		shadowOf(main).receiveResult(cache, 103, new Intent());
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(300);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		tap(R.id.feed);
		assertEquals(FeedActivity.class.getName(), nextStarted(5).getComponent().getClassName());
		tap(R.id.check);
		// The update check answers from the server, so the test waits for the toast instead of
		// asserting at once.
		until("the version answer", 20, () -> "当前是最新版本!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logoutReturnsToLogin() {
		// isAutoLogin is set to true first, so the false read below proves logout cleared it.
		RuntimeEnvironment.getApplication().getSharedPreferences("usrinfo", 0).edit().putBoolean("isAutoLogin", true).commit();
		tap(R.id.logout);
		Intent login = nextStarted(5);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("fromSet", false));
		// Logout must also clear the session's current user, not just open the login screen.
		assertNull(AppSession.currentUser);
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("usrinfo", 0).getBoolean("isAutoLogin", true));
		assertTrue(main.isFinishing());
	}
}
