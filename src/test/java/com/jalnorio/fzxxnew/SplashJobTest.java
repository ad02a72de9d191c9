/*
 * Checks where SplashActivity sends the user. With no saved auto-login it always opens
 * LoginActivity and forwards the push extra it was started with. After a login with auto-login
 * ticked, it logs in by itself and opens the screen each push extra asks for, passing on the saved
 * id and token. route launches a fresh splash for each case and returns the first activity it
 * starts.
 */
package com.jalnorio.fzxxnew;

import static org.junit.Assert.*;
import static support.AccountSupport.*;
import static support.AppRun.*;

import android.content.Intent;
import android.widget.CheckBox;

import com.tsinghua.helper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash screen routes by the saved auto-login state and the push extras. */
@RunWith(RobolectricTestRunner.class)
public class SplashJobTest {

	/**
	 * The push flags the splash understands; "message" also needs msgPush and msgType extras,
	 * which route adds.
	 */
	static final String[] PUSH = { "message", "need2messageList", "need2notice", "need2sys", "need2lesson", "need2dynamic" };

	@Before
	public void start() {
		server();
	}

	/** Launches the splash with one push extra (or none) and returns what it starts. */
	static Intent route(String extra) {
		// Clears earlier starts so nextStarted returns what this launch starts.
		forgetStarted();
		Intent i = intent(SplashActivity.class);
		if (extra != null) {
			i.putExtra(extra, true);
			if (extra.equals("message")) {
				i.putExtra("msgPush", "push-1");
				i.putExtra("msgType", "2");
			}
		}
		launch(SplashActivity.class, i);
		return nextStarted(20);
	}

	@Test
	public void loggedOutGoesToLoginCarryingThePush() {
		assertEquals(LoginActivity.class.getName(), route(null).getComponent().getClassName());
		for (String extra : PUSH) {
			Intent next = route(extra);
			assertEquals(extra, LoginActivity.class.getName(), next.getComponent().getClassName());
			if (extra.equals("message")) {
				assertTrue(next.getBooleanExtra("message", false));
				assertEquals("push-1", next.getStringExtra("msgPush"));
				assertEquals("2", next.getStringExtra("msgType"));
			} else if (!extra.equals("need2messageList")) {
				assertTrue(extra, next.getBooleanExtra(extra, false));
			}
		}
	}

	@Test
	public void autoLoginOpensTheScreenThePushAsksFor() {
		// A login with the auto-login box ticked saves the account the splash logs in with.
		LoginActivity login = launch(LoginActivity.class);
		((CheckBox) login.findViewById(R.id.page_login_autolog_check)).performClick();
		type(login, R.id.login_account, "student1");
		type(login, R.id.login_password, "pass123");
		click(login, R.id.login_custom);
		follow(MainFragmentActivity.class, 20);
		String token = AppSession.currentUser.loginToken;
		AppSession.clearSession();

		Intent main = route(null);
		assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("student1", main.getStringExtra("id"));
		assertEquals(token, main.getStringExtra("token"));
		assertFalse(main.getBooleanExtra("fromNoti", false));
		assertEquals("student1", AppSession.currentUser.loginId);

		// Each row holds a push flag, the screen it should open and the expected title extra; a
		// null title means fromNoti must be false.
		String[][] expected = { { "message", MessageActivity.class.getName(), null },
				{ "need2messageList", MainFragmentActivity.class.getName(), null },
				{ "need2notice", MainFragmentActivity.class.getName(), "notice" },
				{ "need2sys", MainFragmentActivity.class.getName(), "系统消息" },
				{ "need2lesson", MainFragmentActivity.class.getName(), "课程消息" },
				{ "need2dynamic", MainFragmentActivity.class.getName(), "dynamic" } };
		for (String[] e : expected) {
			Intent next = route(e[0]);
			assertEquals(e[0], e[1], next.getComponent().getClassName());
			if (e[0].equals("message")) {
				// A single message opens MessageActivity marked fromLogin and carries the push id
				// instead of the id and token.
				assertTrue(next.getBooleanExtra("fromLogin", false));
				assertEquals("push-1", next.getStringExtra("msgPush"));
			} else {
				assertEquals(e[0], e[2] != null, next.getBooleanExtra("fromNoti", false));
				assertEquals(e[0], e[2], next.getStringExtra("title"));
				assertEquals("student1", next.getStringExtra("id"));
				assertEquals(token, next.getStringExtra("token"));
			}
		}
	}
}
