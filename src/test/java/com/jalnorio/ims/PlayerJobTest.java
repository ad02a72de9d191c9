/*
 * Robolectric tests for the course players, each opened from a lesson row on the record screen of
 * a course cached through CourseJobSupport: the slide player PPTActivity2, PageBigVideo,
 * WtxActivity and NewWebActivity. openLesson taps the row and returns the intent the app starts;
 * the test then launches that player itself, drives it by calling its listeners by hand, and
 * checks Back and the time credited in CourseTreeAdapter.currentLeaf. returnKeepsTreeAndSyncs then
 * checks the chapter list and a sync against the backend record, and restores that record
 * afterwards. get fetches files from the local server to show that the URLs the players use are
 * served.
 */
package com.jalnorio.ims;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.AppRun.*;
import static support.CourseJobSupport.*;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnorio.WebServerManager;
import com.jalnorio.wtxplayer.JNIClass;
import com.tsinghua.helper.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lorrivik.com.PageDetail;
import lorrivik.com.PageRecordNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The course players. Each is reached from the chapter tree of a cached course and
 * must reach its course files on the local server and drive its controls and study record.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobTest {

	/** The course's record screen (学习记录) with its chapter tree. */
	static PageRecordNew recordScreen(PageDetail detail) {
		// The detail screen's intro button opens the record screen.
		click(detail, R.id.introbtn);
		return follow(PageRecordNew.class, 30);
	}

	/** Opens the lesson of the given title in the chapter tree and returns the intent the app starts. */
	static Intent openLesson(PageDetail detail, String lesson) {
		return openLesson(recordScreen(detail), lesson);
	}

	static Intent openLesson(PageRecordNew record, String lesson) {
		ListView tree = tree(record);
		int i = row(tree, lesson);
		// A fresh row view from the adapter is clicked, with the position also used as the item
		// id.
		tree.performItemClick(tree.getAdapter().getView(i, null, tree), i, i);
		return nextStarted(20);
	}

	/** The chapter list (学习记录) of the record screen. */
	static ListView tree(PageRecordNew record) {
		return (ListView) record.findViewById(R.id.listview);
	}

	/**
	 * Rows are matched on the text of their name view; a missing lesson fails the test.
	 */
	static int row(ListView tree, String lesson) {
		for (int i = 0; i < tree.getAdapter().getCount(); i++)
			if (lesson.equals(((TextView) tree.getAdapter().getView(i, null, tree).findViewById(R.id.name)).getText().toString()))
				return i;
		throw new AssertionError("no lesson " + lesson);
	}

	/** The time the lesson's row shows (已学习：HH:mm:ss). */
	static String shownTime(PageRecordNew record, String lesson) {
		ListView tree = tree(record);
		return ((TextView) tree.getAdapter().getView(row(tree, lesson), null, tree).findViewById(R.id.time)).getText().toString();
	}

	/** The nodes of a stored record tree, depth first. */
	static List<JSONObject> nodes(JSONArray items) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		// Each node is followed by all of its descendants, so for a tree with one chapter holding
		// two lessons the list is chapter, lesson, lesson.
		for (Object o : items) {
			out.add((JSONObject) o);
			out.addAll(nodes(((JSONObject) o).getJSONArray("items")));
		}
		return out;
	}

	/**
	 * The player has returned (Back): once the record screen has taken it in, the chapter list has
	 * the rows it had and the lesson shows the time; 同步 then leaves the server one copy of the tree,
	 * with that time for the lesson (the server's record is put back after).
	 */
	static void returnKeepsTreeAndSyncs(PageRecordNew record, int rows, String lesson, String time, String course) {
		// The sync toast shows that the record screen has taken in the player's return.
		until("the record screen to take in the return", 20, () -> "同步学习记录完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(rows, tree(record).getAdapter().getCount());
		assertEquals(time, shownTime(record, lesson));

		// The server's record is kept so finally can put it back even when an assertion fails,
		// leaving later tests the seeded record.
		JSONObject seeded = backend.Backend.store().record("student1", course);
		try {
			// Cleared so the toast from the return cannot satisfy the wait for this sync.
			ShadowToast.reset();
			click(record, R.id.title_bar_more_app);
			// The error toast also ends the wait, so a failed sync fails at the assertion below
			// instead of at the time limit.
			until("the sync to finish", 20, () -> "同步学习记录完成".equals(ShadowToast.getTextOfLatestToast())
					|| "同步记录错误，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("同步学习记录完成", ShadowToast.getTextOfLatestToast());
			List<JSONObject> stored = nodes(backend.Backend.store().record("student1", course).getJSONArray("items"));
			// As many stored nodes as rows shows the sync stored exactly one copy of the tree.
			assertEquals(rows, stored.size());
			JSONObject node = stored.stream().filter(n -> lesson.equals(n.getString("title"))).findFirst().get();
			// core[7] is total_time
			assertEquals(time, "已学习：" + node.getJSONObject("RTData").getJSONArray("core").getJSONObject(7).getString("value"));
			assertEquals(rows, tree(record).getAdapter().getCount());
		} finally {
			backend.Backend.store().putRecord("student1", course, seeded);
		}
	}

	static String local(String path) {
		// A URL on the local server's current port.
		return "http://127.0.0.1:" + WebServerManager.getNginxPort() + path;
	}

	/** The body the local server answers for the url, sent as a browser sends it (fails on anything but 200). */
	static String get(String url) {
		// toASCIIString percent-encodes any non-ASCII characters in the URL before it is opened.
		try (java.io.InputStream in = new java.net.URL(new java.net.URI(url).toASCIIString()).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		} catch (Exception e) {
			// Any failure becomes an AssertionError that names the URL.
			throw new AssertionError(url, e);
		}
	}

	/** Where the slide's mouse pointer is drawn (-1 before the track replays). */
	static float pointX(PPTActivity2 ppt) {
		// Both fields are private, so the activity's image view and then that view's pointX are
		// read by reflection.
		try {
			java.lang.reflect.Field image = PPTActivity2.class.getDeclaredField("image");
			image.setAccessible(true);
			Object view = image.get(ppt);
			java.lang.reflect.Field f = view.getClass().getDeclaredField("pointX");
			f.setAccessible(true);
			return f.getFloat(view);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Slides of media.xml as pages, captions, the chapter drawer seeks, the mouse track replays. */
	@Test
	public void slidePlayerPagesCaptionsDrawerSeekAndMouseTrack() throws Exception {
		PageDetail detail = cachedCourse("示例课程：学习方法导论", "sample_course.wat");
		Intent start = openLesson(detail, "1.1 为什么要有计划");
		assertEquals(PPTActivity2.class.getName(), start.getComponent().getClassName());
		// The slides come from ch1's media.xml on the local server.
		assertEquals(local("/WHATYP2PDATA/wats/sample_course/ch1/media.xml"), start.getStringExtra("media"));
		// navigate/scormconfig.xml: one record for the whole course, complete at 0.8 of the time
		assertTrue(start.getBooleanExtra("single", false));
		assertEquals(0.8, start.getDoubleExtra("part", 0), 0.001);
		PPTActivity2 ppt = launch(PPTActivity2.class, start);
		until("the chapter drawer", 20, () -> ppt.expandableList.getExpandableListAdapter() != null);
		ExpandableListView drawer = ppt.expandableList;
		// Two chapter groups in the drawer and two pages in the pager.
		assertEquals(2, drawer.getExpandableListAdapter().getGroupCount());
		assertEquals(2, ppt.viewpager.getAdapter().getCount());

		// the video is ready: captions follow its position
		shadowOf(ppt.videoView).getOnPreparedListener().onPrepared(null);
		ppt.videoView.seekTo(1500);
		until("the first caption", 10, () -> "有计划的学习更容易坚持。".equals(((TextView) ppt.findViewById(R.id.tv_srt)).getText().toString()));

		// the drawer's second entry seeks to its time; the pager follows and its mouse track replays
		drawer.performItemClick(null, 1, 1);
		// The second entry seeks to 30000 ms.
		assertEquals(30000, ppt.videoView.getCurrentPosition());
		ppt.videoView.seekTo(30500); // the video plays on
		until("the second page", 10, () -> ppt.viewpager.getCurrentItem() == 1);
		until("the mouse track", 10, () -> pointX(ppt) >= 0);
		// the caption file's last cue, with no blank line after it, is shown too
		until("the second caption", 10, () -> "每周留出固定时间学习。".equals(((TextView) ppt.findViewById(R.id.tv_srt)).getText().toString()));

		// Back credits the time played to the lesson and saves the position to resume from
		String studied = CourseTreeAdapter.currentLeaf.total;
		assertTrue(ppt.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Back stores 30500, the last position, under "position" in the "oc101" preferences.
		assertEquals(30500, ppt.getSharedPreferences("oc101", 0).getInt("position", -1));
		// studied was read before Back, so a changed total shows that time was credited.
		assertNotEquals(studied, CourseTreeAdapter.currentLeaf.total);
		assertTrue(ppt.isFinishing());

		// the end of the last slide item (navigate.xml: ch1, ch2) ends the course
		PPTActivity2 last = launch(PPTActivity2.class, openLesson(detail, "2.1 间隔复习"));
		until("the chapter drawer", 20, () -> last.expandableList.getExpandableListAdapter() != null);
		// Completion is called by hand on the last slide lesson, and the end dialog must follow.
		shadowOf(last.videoView).getOnCompletionListener().onCompletion(null);
		until("播放完毕", 10, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "播放完毕".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	/** A lesson without slides plays its video.mp4 full screen; a url without index.htm is refused. */
	@Test
	public void singleVideoPlayer() {
		PageDetail detail = cachedCourse("示例课程：学习方法导论", "sample_course.wat");
		Intent start = openLesson(detail, "4.1 小结视频");
		assertEquals(PageBigVideo.class.getName(), start.getComponent().getClassName());
		PageBigVideo video = launch(PageBigVideo.class, start);
		assertFalse(video.isFinishing());
		// The video view plays ch4/sco1/video.mp4 from the local server.
		assertEquals(local("/WHATYP2PDATA/wats/sample_course/ch4/sco1/video.mp4"),
				shadowOf((android.widget.VideoView) video.findViewById(R.id.video)).getVideoURIString());

		// A copy of the good intent, with only the url changed to a folder that has no index.htm.
		Intent wrong = new Intent(start);
		wrong.putExtra("url", local("/WHATYP2PDATA/wats/sample_course/ch4/sco1/"));
		PageBigVideo refused = launch(PageBigVideo.class, wrong);
		// The refusal is a toast, and the player finishes.
		assertEquals("课件类型判断有误，请稍后重试，或重新下载课件", ShadowToast.getTextOfLatestToast());
		assertTrue(refused.isFinishing());
		// Back leaves the player and stops its progress timer, which would run on into later tests
		assertTrue(video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	/** The recorded lecture: video.wtx is fetched, its index and cover go to the decoder, play, seek, exit with the time played credited. */
	@Test
	public void wtxPlayerDownloadPrepareSeekExit() {
		PageDetail detail = cachedCourse("示例课程：学习方法导论", "sample_course.wat");
		PageRecordNew record = recordScreen(detail);
		int rows = tree(record).getAdapter().getCount();
		Intent start = openLesson(record, "3.1 讲解录像");
		assertEquals(WtxActivity.class.getName(), start.getComponent().getClassName());
		// The player gets ch3's folder on the local server.
		assertEquals(local("/WHATYP2PDATA/wats/sample_course/ch3/"), start.getStringExtra("path"));
		WtxActivity wtx = launch(WtxActivity.class, start);
		// the video is served and ready: the player starts the decoder and counts the time played from here
		get(shadowOf(wtx.videoView).getVideoURIString());
		shadowOf(wtx.videoView).getOnPreparedListener().onPrepared(null);
		File saved = new File(Environment.getExternalStorageDirectory(), "jalnorioCourses/record_file/video.wtx");
		// All three must hold: the saved video.wtx is 85 bytes, the decoder reports 60000 ms, and
		// the seek bar's maximum is 60000.
		until("the lecture to be fetched and started", 20, () -> saved.length() == 85 && JNIClass.getTotleTime() == 60000
				&& wtx.seekBar.getMax() == 60000);
		assertEquals(2, wtx.chapterList.getExpandableListAdapter().getGroupCount());

		// seek with the bar
		SeekBar bar = wtx.seekBar;
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		// Start, progress and stop imitate a drag; the seek happens when the touch stops.
		drag.onStartTrackingTouch(bar);
		bar.setProgress(20000);
		drag.onStopTrackingTouch(bar);
		until("the decoder to seek", 10, () -> JNIClass.getPlayTime() >= 20000);

		// a swipe back goes to the first chapter, one forward on to the last
		until("the second chapter", 10, () -> wtx.currentIndex == 1);
		// -1 is a swipe back, which goes to chapter 0 and a play time under 20 s; 1 then goes
		// forward again.
		wtx.TouchUpListener(-1);
		until("the first chapter", 10, () -> JNIClass.getPlayTime() < 20000 && wtx.currentIndex == 0);
		wtx.TouchUpListener(1);
		until("the last chapter", 10, () -> JNIClass.getPlayTime() >= 20000);

		// it plays on for 3 s; Back stops the decoder, credits the time played to the lesson and leaves
		String studied = CourseTreeAdapter.currentLeaf.total;
		String shown = shownTime(record, "3.1 讲解录像");
		until("3 s of play", 10, () -> JNIClass.getPlayTime() >= 23000);
		// Cleared so the wait in returnKeepsTreeAndSyncs sees only the toast from this return.
		ShadowToast.reset();
		assertTrue(wtx.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNotEquals(studied, CourseTreeAdapter.currentLeaf.total);
		assertTrue(wtx.isFinishing());
		// the lesson's row shows the time played (counted from onPrepared above), in the same list,
		// and 同步 stores it
		String played = "已学习：" + CourseTreeAdapter.currentLeaf.total.substring(0, 8); // HH:mm:ss, without the tenths
		assertNotEquals(shown, played);
		returnKeepsTreeAndSyncs(record, rows, "3.1 讲解录像", played, detail.courseInfo.name);
	}

	/** The web course reads its config.xml and opens the local lua course page, which leads to the lesson; no config is reported. */
	@Test
	public void htmlCoursePlayer() {
		PageDetail detail = cachedCourse("应用文写作", "web_course.wat");
		PageRecordNew record = recordScreen(detail);
		int rows = tree(record).getAdapter().getCount();
		String shown = shownTime(record, "1.1 通知的结构");
		Intent start = openLesson(record, "1.1 通知的结构");
		assertEquals(NewWebActivity.class.getName(), start.getComponent().getClassName());
		NewWebActivity web = launch(NewWebActivity.class, start);
		// The course page URL ends with an empty scoid; the rest of the URL is checked separately
		// below.
		String page = local("/lua/course.htm?coursename=web_course&courseID=writing_basics&coursemode=normal"
				+ "&coursepath=/WHATYP2PDATA/wats/web_course/&scoid=");
		until("the course page", 20, () -> web.pendingUrl != null);
		// Checked as prefix and suffix, with the URL as the message, so a mismatch shows the whole
		// URL.
		assertTrue(web.pendingUrl, web.pendingUrl.startsWith(page));
		assertTrue(web.pendingUrl, web.pendingUrl.endsWith("&href=lesson1/index.html&imspath=/WHATYP2PDATA/wats/web_course/&courseNameOfPlatform=应用文写作"));
		// The URL the player kept is also the one the WebView loaded.
		assertEquals(web.pendingUrl, shadowOf(web.webView).getLastLoadedUrl());
		// the local server answers the course page, which opens coursepath + href: the lesson
		assertTrue(get(web.pendingUrl).contains("location.replace(param('coursepath') + href"));
		// The lesson file named by the href is served.
		assertTrue(get(local("/WHATYP2PDATA/wats/web_course/lesson1/index.html")).contains("<h2>1.1 通知的结构</h2>"));

		// Back blanks the page; its end (the platform's part) closes the player, and the record screen
		// reloads the record: the same list, the lesson with its time, and 同步 stores one tree
		ShadowToast.reset();
		web.onBackPressed();
		until("the page to be blanked", 10, () -> "about:blank".equals(shadowOf(web.webView).getLastLoadedUrl()));
		// onPageFinished is called by hand for about:blank, which closes the player.
		shadowOf(web.webView).getWebViewClient().onPageFinished(web.webView, "about:blank");
		until("the player to close", 10, web::isFinishing);
		// The web course credits no new time, so the row must still show the time it showed before
		// the lesson.
		returnKeepsTreeAndSyncs(record, rows, "1.1 通知的结构", shown, detail.courseInfo.name);

		Intent noConfig = new Intent(start);
		// A copy of the intent whose url is a folder with no config.xml; the player must report an
		// empty config in a toast.
		noConfig.putExtra("url", local("/WHATYP2PDATA/wats/web_course/lesson1/"));
		launch(NewWebActivity.class, noConfig);
		until("the missing config to be reported", 10, () -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().endsWith("config文件为空"));
	}

	/**
	 * 40 on a packaged course: the lesson's chapter package and the course's model package are fetched,
	 * the model's scormconfig.xml is read once they are there, and the course's type.xml leads to the lesson page.
	 */
	@Test
	public void packagedCourseLessonOpensItsPage() {
		// Both packages are forgotten first so that this test has to fetch them.
		forgetPackage("writing_ch1.wat");
		forgetPackage("writing_model.wat");
		PageDetail detail = cachedCourse("公文处理（分章下载）", "writing_wats.wat");
		PageRecordNew record = recordScreen(detail);
		// The first open only checks which player it starts; the two packages are fetched
		// meanwhile.
		assertEquals(NewWebActivity.class.getName(), openLesson(record, "1.1 通知的结构").getComponent().getClassName());
		untilCached("writing_ch1.wat");
		untilCached("writing_model.wat");
		// opened again, with both packages on the device: the model's config gives the completion ratio
		Intent start = openLesson(record, "1.1 通知的结构");
		// The completion ratio, 0.8, is set on the tree's adapter by the second open, once both
		// packages are on the device.
		assertEquals(0.8, ((CourseTreeAdapter) tree(record).getAdapter()).completionRatio, 0.001);
		NewWebActivity web = launch(NewWebActivity.class, start);
		until("the course page", 20, () -> web.pendingUrl != null);
		// The href starts with the chapter package's folder, under the course's imspath.
		assertTrue(web.pendingUrl, web.pendingUrl.contains("&href=writing_ch1/lesson1/index.html&imspath=/WHATYP2PDATA/wats/writing_wats/"));
		assertTrue(get(local("/WHATYP2PDATA/wats/writing_wats/writing_ch1/lesson1/index.html")).contains("<h2>1.1 通知的结构</h2>"));
	}
}
