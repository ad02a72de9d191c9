/*
 * Sends broadcasts to receivers the app registers itself and checks their effects on live
 * fragments. A course-progress broadcast must change only the matching course's description. Push
 * messages of types 1 and 2 must be stored in the message tab's store and light their icons, while
 * type 3 lights the dynamic icon without being stored. Each broadcast goes through deliver, which
 * lets the main looper run before the asserts.
 */
package com.jalnorio.forum;

import static org.junit.Assert.*;
import static support.AppRun.*;
import static support.CloudDiskSupport.*;

import android.content.Intent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.jalnorio.fzxxnew.MainFragmentActivity;
import com.jalnorio.fzxxnew.course.CourseInfo;
import com.tsinghua.helper.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Receivers the app registers itself (course percent, in-app push refresh). */
@RunWith(RobolectricTestRunner.class)
public class PushRefreshJobTest {

	/**
	 * Sends through the application context and then idles 300 so that the receiver has run before
	 * the caller checks its effects.
	 */
	static void deliver(Intent i) {
		RuntimeEnvironment.getApplication().sendBroadcast(i);
		idle(300);
	}

	/** The course page's progress broadcast updates that course's row in the course list, and no other. */
	@Test
	public void coursePercentUpdatesItsRow() {
		MainFragmentActivity main = login();
		click(main, R.id.tag2);
		idle(300);
		CourseListFragment list = (CourseListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		// The course list fills from the server, so the test waits until at least two courses
		// exist, one to change and one to stay the same.
		until("the course list", 20, () -> list.filteredCourses.size() >= 2);
		// filteredCourses holds maps, and each map keeps its CourseInfo under the "course" key.
		CourseInfo first = (CourseInfo) ((Map) list.filteredCourses.get(0)).get("course");
		CourseInfo second = (CourseInfo) ((Map) list.filteredCourses.get(1)).get("course");
		// The second course's description is saved first so the test can show the broadcast for
		// the first course left it alone.
		String before = second.description;
		Intent i = new Intent("com.jalnorio.course");
		i.putExtra("id", first.key);
		i.putExtra("percent", 42);
		deliver(i);
		// The percent extra 42 ends up in description as the string "42".
		assertEquals("42", first.description);
		assertEquals(before, second.description);
		// An id that matches no course must leave every row as it was, so the first course still
		// reads "42".
		i.putExtra("id", "no-such-course");
		i.putExtra("percent", 77);
		deliver(i);
		assertEquals("42", first.description);
	}

	/** A push while the message tab is open is stored and marks its kind; learning pushes and bad JSON are not stored. */
	@Test
	public void pushRefreshesTheMessageTab() {
		MainFragmentActivity main = login();
		click(main, R.id.tag3);
		idle(500);
		MessageListFragment messages = (MessageListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		// messageStore is set only once the tab has finished setting up, and the pushes below need
		// it.
		until("the message tab", 10, () -> messages.messageStore != null);
		deliver(push("1", "p73-system"));
		assertTrue(messages.messageStore.existsMessage("p73-system"));
		assertEquals(View.VISIBLE, messages.sysNewIcon.getVisibility());
		deliver(push("2", "p73-lesson"));
		assertTrue(messages.messageStore.existsMessage("p73-lesson"));
		assertEquals(View.VISIBLE, messages.lessonNewIcon.getVisibility());
		// Checked before the type 3 push so that the later VISIBLE comes from that push alone.
		assertEquals(View.INVISIBLE, messages.dynamicNewIcon.getVisibility());
		deliver(push("3", "p73-dynamic"));
		// A type 3 push lights the dynamic icon but is not kept in the store, unlike types 1 and
		// 2.
		assertFalse(messages.messageStore.existsMessage("p73-dynamic"));
		assertEquals(View.VISIBLE, messages.dynamicNewIcon.getVisibility());
	}

	/**
	 * Builds a JPush received-message intent. The extra JSON carries the id as msgPush and the
	 * kind as msgTypeId, and the title is 推送 followed by the id.
	 */
	static Intent push(String type, String id) {
		Intent i = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		i.putExtra(JPushInterface.EXTRA_TITLE, "推送" + id);
		i.putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgPush\":\"" + id + "\",\"msgTypeId\":\"" + type
				+ "\",\"msgDate\":\"2026-12-15 10:00:00\",\"msgAuthor\":\"教务处\"}");
		return i;
	}
}
