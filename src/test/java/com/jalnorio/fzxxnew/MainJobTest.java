/*
 * Checks the main screen after login: which fragment each bottom tab puts in the content area, the
 * unread count on the message tab's badge, and leaving with two presses of Back. shown() lets
 * pending UI work settle before asking the fragment manager what fills R.id.content.
 */
package com.jalnorio.fzxxnew;

import static org.junit.Assert.*;
import static support.AccountSupport.*;
import static support.AppRun.*;

import android.view.View;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import backend.Backend;
import backend.ContentData;

import com.jalnorio.forum.CourseListFragment;
import com.jalnorio.forum.FriendDynamicFragment;
import com.jalnorio.forum.MessageListFragment;
import com.jalnorio.forum.ProfileFragment;
import com.tsinghua.helper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs, its message badge and double Back. */
@RunWith(RobolectricTestRunner.class)
public class MainJobTest {

	@Before
	public void start() {
		server();
		// a fresh process starts with the message centre on its list (the field is static)
		MessageListFragment.currentTab = 0;
	}

	static Fragment shown(MainFragmentActivity main) {
		// Fragment transactions are not applied at once, so the idle lets a tab switch finish
		// before the lookup.
		idle(300);
		return main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	@Test
	public void tabsSwitchAndTheBadgeCountsUnreadMessages() {
		MainFragmentActivity main = login("student1", "pass123");
		assertTrue(shown(main) instanceof CourseListFragment);
		// tag1 is gone, so the visible tabs are 0, 2, 3 and 4.
		assertEquals("the market tab is hidden", View.GONE, main.findViewById(R.id.tag1).getVisibility());
		click(main, R.id.tag0);
		assertTrue(shown(main) instanceof FriendDynamicFragment);
		click(main, R.id.tag3);
		assertTrue(shown(main) instanceof MessageListFragment);
		ContentData data = ContentData.of(Backend.store());
		// Counts the bulletins of site "demo" that the backend marks unread for this user; the
		// badge must show exactly that number.
		long unread = data.bulletins("demo").stream().filter(b -> !data.isRead(b, "student1")).count();
		assertTrue(unread > 0);
		TextView badge = main.findViewById(R.id.tag3).findViewById(R.id.textNewsNum);
		until("the badge", 20, () -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals(String.valueOf(unread)));
		click(main, R.id.tag4);
		assertTrue(shown(main) instanceof ProfileFragment);
		click(main, R.id.tag2);
		assertTrue(shown(main) instanceof CourseListFragment);
	}

	@Test
	public void doubleBackExits() {
		MainFragmentActivity main = login("student1", "pass123");
		idle(300);
		// The first Back only shows the toast. The second finishes the activity and clears the
		// session user.
		main.onBackPressed();
		assertEquals("再按一次退出...", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertNull(AppSession.currentUser);
	}
}
