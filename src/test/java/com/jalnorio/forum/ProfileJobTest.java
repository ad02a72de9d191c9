/*
 * Opens the 我的 tab as student1 and checks that the nickname shown matches the backend store. It
 * then taps the data, dynamic and cloud rows and checks each started intent's target and extras,
 * including the password passed to the cloud screen as the MD5 hex of the plain password.
 */
package com.jalnorio.forum;

import static org.junit.Assert.*;
import static support.AccountSupport.*;
import static support.AppRun.*;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalnorio.fzxxnew.HomePageActivity;
import com.jalnorio.fzxxnew.JalnorioYunActivity;
import com.jalnorio.fzxxnew.MainFragmentActivity;
import com.jalnorio.fzxxnew.PersonInfoActivity;
import com.tsinghua.helper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 我的 tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

	@Before
	public void start() {
		// Every test here logs in against the backend, so the server is started before each one.
		server();
	}

	@Test
	public void profileShowsTheUserAndOpensItsPages() {
		MainFragmentActivity main = login("student1", "pass123");
		click(main, R.id.tag4);
		idle(300);
		assertEquals(backend.Backend.store().user("student1").nickName,
				((TextView) main.findViewById(R.id.tv_nick)).getText().toString());

		// Earlier intents, such as those from login, are dropped so that nextStarted returns only
		// what the following taps start.
		forgetStarted();
		click(main, R.id.my_data);
		Intent info = nextStarted(5);
		assertEquals(PersonInfoActivity.class.getName(), info.getComponent().getClassName());
		Bundle data = info.getBundleExtra("data");
		assertEquals("student1", data.getString("userId"));
		// PersonInfoActivity gets its arguments in a Bundle under "data", with isSelf true because
		// the user opens their own profile.
		assertTrue(data.getBoolean("isSelf"));

		click(main, R.id.my_dynamic);
		Intent home = nextStarted(5);
		assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("student1", home.getBundleExtra("data").getString("userId"));

		click(main, R.id.my_yun);
		Intent yun = nextStarted(5);
		assertEquals(JalnorioYunActivity.class.getName(), yun.getComponent().getClassName());
		assertEquals("student1", yun.getStringExtra("usr"));
		// The cloud screen gets the password as Store.md5Hex of the plain text, not the plain text
		// itself.
		assertEquals(backend.Store.md5Hex("pass123"), yun.getStringExtra("pas"));
	}
}
