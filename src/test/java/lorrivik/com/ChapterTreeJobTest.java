/*
 * Checks the chapter tree of a course that was cached first. It checks the order of the rows,
 * folding and unfolding a chapter, and that opening a lesson starts the slide player with that
 * lesson's media file. It also checks that syncing stores the record on the replacement server.
 * The seeded record is put back afterwards so that other tests see it.
 */
package lorrivik.com;

import static org.junit.Assert.*;
import static support.AppRun.*;
import static support.CourseJobSupport.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.ims.PPTActivity2;
import com.tsinghua.helper.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The chapter tree of a cached course, opening a chapter and syncing the study record. */
@RunWith(RobolectricTestRunner.class)
public class ChapterTreeJobTest {

	/**
	 * Builds every row afresh through the adapter (null convertView) and reads its name text, so
	 * the result follows the adapter even when the list has not been laid out.
	 */
	static List<String> rows(ListView tree) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < tree.getAdapter().getCount(); i++)
			out.add(((TextView) tree.getAdapter().getView(i, null, tree).findViewById(R.id.name)).getText().toString());
		return out;
	}

	/**
	 * On failure the message lists every row shown, to tell a missing row from a renamed one.
	 */
	static int row(ListView tree, String title) {
		int i = rows(tree).indexOf(title);
		assertTrue("no row " + title + " in " + rows(tree), i >= 0);
		return i;
	}

	@Test
	public void treeExpandsOpensAChapterAndSyncsTheRecord() {
		// The course must be cached first; the tree and lesson media are read from the local
		// package.
		PageDetail detail = cachedCourse("示例课程：学习方法导论", "sample_course.wat");
		click(detail, R.id.introbtn);
		PageRecordNew record = follow(PageRecordNew.class, 30);
		assertEquals("示例课程：学习方法导论", ((TextView) record.findViewById(R.id.tv_coursename)).getText().toString());
		ListView tree = (ListView) record.findViewById(R.id.listview);
		// All chapters start unfolded: each chapter row is followed directly by its lessons.
		assertEquals(java.util.List.of("第一章 学习计划", "1.1 为什么要有计划", "1.2 制定每周计划", "第二章 复习方法", "2.1 间隔复习",
				"第三章 讲解录像", "3.1 讲解录像", "第四章 视频小结", "4.1 小结视频"), rows(tree));

		// a chapter row folds and unfolds its lessons; opening a lesson starts the slide player
		int ch2 = row(tree, "第二章 复习方法");
		// The first click on the chapter folds it and hides its lesson; the second click unfolds
		// it again.
		tree.performItemClick(tree.getAdapter().getView(ch2, null, tree), ch2, ch2);
		assertFalse(rows(tree).contains("2.1 间隔复习"));
		tree.performItemClick(tree.getAdapter().getView(ch2, null, tree), ch2, ch2);
		int lesson = row(tree, "2.1 间隔复习");
		tree.performItemClick(tree.getAdapter().getView(lesson, null, tree), lesson, lesson);
		Intent player = nextStarted(20);
		assertEquals(PPTActivity2.class.getName(), player.getComponent().getClassName());
		// The media path is checked only at its end, because its root is the storage root given to
		// this test.
		assertTrue(player.getStringExtra("media").endsWith("/WHATYP2PDATA/wats/sample_course/ch2/media.xml"));

		// 同步: the record goes to the server, which stores it (the seed's record is put back after)
		JSONObject seeded = backend.Backend.store().record("student1", "sample_course");
		try {
			click(record, R.id.title_bar_more_app);
			// Waiting for either toast lets a sync error fail on the assertion below with the real
			// text, not on a timeout.
			until("the sync to finish", 20, () -> "同步学习记录完成".equals(ShadowToast.getTextOfLatestToast())
					|| "同步记录错误，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("同步学习记录完成", ShadowToast.getTextOfLatestToast());
			JSONObject stored = backend.Backend.store().record("student1", "sample_course");
			assertNotNull(stored);
			assertEquals("示例课程：学习方法导论", stored.getString("title"));
		} finally {
			// Restored even when an assertion fails, so later tests start from the seed.
			backend.Backend.store().putRecord("student1", "sample_course", seeded);
		}
	}
}
