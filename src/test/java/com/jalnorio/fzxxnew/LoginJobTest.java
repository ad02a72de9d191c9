/*
 * Runs the login screen end to end against the backend: it types credentials, clicks the login
 * button and checks which screen, toast or saved preference follows. The tests cover a right
 * password, a wrong one, a blank account, the remember-password and auto-login checkboxes, and a
 * user with two sites who must pick one.
 */
package com.jalnorio.fzxxnew;

import static org.junit.Assert.*;
import static support.AccountSupport.*;
import static support.AppRun.*;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.jalnorio.account.ServerAddressHolder;
import com.tsinghua.helper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	@Before
	public void start() {
		// Starts the backend before each test; every test then launches its own LoginActivity.
		server();
	}

	@Test
	public void rightPasswordOpensMainScreen() {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_account, "student1");
		type(login, R.id.login_password, "pass123");
		click(login, R.id.login_custom);
		MainFragmentActivity main = follow(MainFragmentActivity.class, 20);
		assertEquals("student1", AppSession.currentUser.loginId);
		assertNotNull(main);
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_account, "student1");
		type(login, R.id.login_password, "nope");
		click(login, R.id.login_custom);
		until("the refusal", 20, () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void emptyAccountIsRefused() {
		LoginActivity login = launch(LoginActivity.class);
		// Whitespace alone counts as empty, so the screen refuses it with a toast before any
		// request is made.
		type(login, R.id.login_account, "  ");
		type(login, R.id.login_password, "pass123");
		click(login, R.id.login_custom);
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		// The wait gives any asynchronous start time to happen; the assertion then proves that
		// none did.
		idle(500);
		assertNull(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void rememberedPasswordIsFilledInNextTime() {
		LoginActivity login = launch(LoginActivity.class);
		CheckBox auto = login.findViewById(R.id.page_login_autolog_check);
		CheckBox remember = login.findViewById(R.id.page_login_recordpwd_check);
		// Ticking auto-login also ticks remember, and unticking remember also unticks auto-login.
		// The final click on remember leaves remember on and auto-login off, the state the
		// preferences must hold.
		auto.performClick();
		assertTrue("ticking auto-login ticks remember", remember.isChecked());
		remember.performClick();
		assertFalse("unticking remember unticks auto-login", auto.isChecked());
		remember.performClick();
		type(login, R.id.login_account, "student1");
		type(login, R.id.login_password, "pass123");
		click(login, R.id.login_custom);
		follow(MainFragmentActivity.class, 20);
		// The defaults given to getBoolean are the opposite of the expected values, so a key that
		// was never written fails the check.
		SharedPreferences usr = RuntimeEnvironment.getApplication().getSharedPreferences("usrinfo", 0);
		assertTrue(usr.getBoolean("isRemPwd", false));
		assertFalse(usr.getBoolean("isAutoLogin", true));

		// A second launch must read the stored account and password back into the fields.
		LoginActivity again = launch(LoginActivity.class);
		assertEquals("student1", ((EditText) again.findViewById(R.id.login_account)).getText().toString());
		assertEquals("pass123", ((EditText) again.findViewById(R.id.login_password)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.page_login_recordpwd_check)).isChecked());
	}

	@Test
	public void severalSitesOfferTheChooser() {
		backend.Store.User student2 = backend.Backend.store().user("student2");
		// firstLogin is cleared so the two-site chooser appears. It is restored in finally because
		// the store is shared.
		boolean wasFirst = student2.firstLogin;
		student2.firstLogin = false;
		try {
			LoginActivity login = launch(LoginActivity.class);
			type(login, R.id.login_account, "student2");
			type(login, R.id.login_password, "hello2026");
			click(login, R.id.login_custom);
			Dialog chooser = dialog(20);
			ListView list = chooser.findViewById(R.id.list);
			assertEquals(2, list.getCount());
			// Row 1 is the second site. After it is picked, the session's first entry and the
			// server address must both be that site's.
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
			follow(MainFragmentActivity.class, 20);
			assertEquals("evening", AppSession.currentUser.entries[0].siteCode);
			assertEquals("夜间学部", ServerAddressHolder.serverAddress);
		} finally {
			student2.firstLogin = wasFirst;
		}
	}
}
