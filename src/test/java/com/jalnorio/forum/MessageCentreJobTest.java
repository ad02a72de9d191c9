/*
 * Drives the message centre that tag3 puts into R.id.content. The first test opens each entry's
 * overlay in turn and backs out, and checks the school entry starts LeftAndRightActivity. The
 * second counts the bulletins the backend store holds as unread for student1 and waits for the
 * notice badge and the tab count to match that number. Both tests rely on openCentre having run
 * first and saved the centre fragment.
 */
package com.jalnorio.forum;

import static org.junit.Assert.*;
import static support.AppRun.*;
import static support.FeedMsgSupport.*;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.jalnorio.fzxxnew.LeftAndRightActivity;
import com.jalnorio.fzxxnew.MainFragmentActivity;
import com.tsinghua.helper.R;

import backend.Backend;
import backend.ContentData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message centre tab (消息) of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreJobTest {

	/**
	 * Set fresh for each test by openCentre; centre is the fragment that back presses must return
	 * to.
	 */
	MainFragmentActivity main;
	MessageListFragment centre;

	@Before
	public void openCentre() {
		main = login();
		click(main, R.id.tag3);
		idle(100);
		centre = (MessageListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/**
	 * Reads R.id.content each time it is called, so it reports whichever fragment currently covers
	 * the centre rather than a cached one.
	 */
	Fragment top() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	@Test
	public void entriesOpenTheirOverlaysAndBackClosesThem() {
		// The three arrays are parallel by index: entry i must open overlays[i] and, when
		// titles[i] is not null, show that title. The system and course entries both map to
		// SysMsgFragment and differ only in title.
		int[] entries = { R.id.ll_notice, R.id.ll_sysmsg, R.id.ll_lessonmsg, R.id.ll_dynamics };
		Class<?>[] overlays = { NoticeListFragment.class, SysMsgFragment.class, SysMsgFragment.class, DynamicFragment.class };
		String[] titles = { null, "系统消息", "课程消息", "动态消息" };
		for (int i = 0; i < entries.length; i++) {
			centre.getView().findViewById(entries[i]).performClick();
			idle(100);
			Fragment overlay = top();
			assertEquals(overlays[i], overlay.getClass());
			// The notice overlay has a null title, so its tv_title is never looked up.
			if (titles[i] != null)
				assertEquals(titles[i], ((TextView) overlay.getView().findViewById(R.id.tv_title)).getText().toString());
			main.onBackPressed();
			idle(100);
			// assertSame, not assertEquals: the back press must restore the very instance saved in
			// setup, not a new MessageListFragment.
			assertSame(centre, top());
		}
		centre.getView().findViewById(R.id.ll_schoolmain).performClick();
		// The school entry starts another activity instead of replacing the content, so it is
		// checked through the next started intent rather than through top().
		assertEquals(LeftAndRightActivity.class.getName(), nextStarted(5).getComponent().getClassName());
	}

	@Test
	public void unreadBulletinsOfTheServerLightTheBadges() {
		// the bulletins of site demo that student1 has not read on the server (b1001, b1003 in the seed)
		int unread = 0;
		// The expected count comes from the same store the server answers from, so it follows the
		// seed data instead of a hard-coded number.
		for (ContentData.Bulletin b : ContentData.of(Backend.store()).bulletins("demo"))
			if (!b.readBy.contains("student1"))
				unread++;
		// Guards against a seed with no unread bulletins, where the badge checks below would prove
		// nothing.
		assertTrue(unread > 0);
		String count = String.valueOf(unread);
		View noticeNew = centre.getView().findViewById(R.id.iv_notice_new);
		// The badges fill in once the server answers, so both checks wait with until (limit 20)
		// rather than asserting at once.
		until("the notice badge", 20, () -> noticeNew.getVisibility() == View.VISIBLE);
		TextView tabBadge = (TextView) main.findViewById(R.id.tag3).findViewById(R.id.textNewsNum);
		until("the tab count", 20, () -> count.equals(tabBadge.getText().toString()));
		assertEquals(View.VISIBLE, tabBadge.getVisibility());
	}
}
