/*
 * Opens MessageActivity with the extras a pushed notice carries, then checks the notice loaded
 * from the server, the empty state for an unknown id, and the back arrow's return to the main
 * screen. Setup logs in and clears pending started activities, so nextStarted sees only what the
 * notice page starts.
 */
package com.jalnorio.fzxxnew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.AppRun.*;
import static support.FeedMsgSupport.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tsinghua.helper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** One notice (MessageActivity), opened from a push after login. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailJobTest {

	@Before
	public void loggedIn() {
		login();
		// Logging in starts the main screen; without this clear, nextStarted would return that
		// intent first.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** The intent MyReceiver builds for a pushed notice (type "0") while a user is logged in. */
	static Intent pushed(String id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class);
		i.putExtra("msgPush", id);
		// The login type is read from the session, so pushed() needs a user to be logged in.
		i.putExtra("loginType", AppSession.currentUser.loginType);
		i.putExtra("msgType", "0");
		i.putExtra("fromLogin", true);
		return i;
	}

	@Test
	public void noticeFromTheServerIsShownAndBackGoesToTheMainScreen() {
		MessageActivity page = launch(MessageActivity.class, pushed("b1003"));
		TextView title = (TextView) page.findViewById(R.id.title);
		until("the notice", 20, () -> title.getText().toString().equals("期末考试报名开始"));
		// Only the end of the date text is fixed by this check.
		assertTrue(((TextView) page.findViewById(R.id.date)).getText().toString().endsWith("12-01 09:00"));
		// The bar is hidden when the notice comes from a push.
		assertEquals(View.GONE, page.findViewById(R.id.bar).getVisibility());

		click(page, R.id.back);
		Intent next = nextStarted(5);
		// Back must start the main screen with the session's user id and token and finish this
		// page.
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(AppSession.currentUser.userId, next.getStringExtra("id"));
		assertEquals(AppSession.currentUser.token, next.getStringExtra("token"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void unknownNoticeShowsTheEmptyPage() {
		// No notice has id b9999 in the backend, so the request fails, the failure toast shows and
		// the empty view becomes visible.
		MessageActivity page = launch(MessageActivity.class, pushed("b9999"));
		until("the failure", 20, () -> "获取数据失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_empty).getVisibility());
	}
}
