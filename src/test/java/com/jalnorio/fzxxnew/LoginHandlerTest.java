/*
 * Checks that when login returns several sites, message 3 to LoginActivity's handler copies the
 * whole chosen entry into the session. The test sends LoginManager's reply through the activity's
 * own handler, so it follows the same path a chooser tap takes without showing the dialog.
 */
package com.jalnorio.fzxxnew;

import static org.junit.Assert.*;
import static support.AppRun.*;
import static support.ModelSupport.*;

import backend.Backend;
import backend.Store;

import com.jalnorio.account.AppConfig;
import com.jalnorio.fzxxnew.course.LoginManager;
import com.tsinghua.helper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LoginHandler's messages: 0 (the login reply) and 3 (the site picked in the chooser). */
@RunWith(RobolectricTestRunner.class)
public class LoginHandlerTest {

	/** The site picked among several keeps its whole JGInfo entry, which later screens read. */
	@Test
	public void pickedSiteKeepsItsWholeEntry() {
		server();
		Store.User u = Backend.store().user("student2");
		// firstLogin is cleared so login goes on to site choice. It is restored in finally because
		// the store is shared between tests.
		boolean first = u.firstLogin;
		u.firstLogin = false;
		try {
			LoginActivity login = launch(LoginActivity.class);
			type(login, R.id.login_account, "student2");
			type(login, R.id.login_password, "hello2026");
			login.dataHelper = new LoginManager(login, login.handler);
			// The password is sent hashed, as the login screen sends it.
			login.dataHelper.startLogin("student2", md5("hello2026"));
			until("the two sites", 20, () -> login.loginInfo != null);
			assertEquals(2, login.loginInfo.entries.length);

			// Sending entries[1] as message 3 does what a tap on the chooser's second row does.
			login.handler.obtainMessage(3, login.loginInfo.entries[1]).sendToTarget();
			follow(MainFragmentActivity.class, 20);
			AppConfig user = AppSession.currentUser;
			Store.Site evening = Backend.store().site("evening");
			// Each assertion compares one session field with the stored site, so any field dropped
			// while copying the entry fails here.
			assertEquals(1, user.sites.length);
			assertEquals("evening", user.sites[0].siteCode);
			assertEquals("evening", user.sites[0].code);
			assertEquals("evening", user.servers[0].host);
			assertEquals(evening.JGTitle, user.currentSite[0].name);
			assertEquals(evening.JGURL, user.sites[0].url);
			assertEquals(evening.customerPhone, user.sites[0].phone);
			assertEquals(evening.isShowWaterMark, user.options[0].enabled);
			assertEquals(evening.acts.get("commitRecordAct"), user.sites[0].commitRecordAction);
		} finally {
			u.firstLogin = first;
		}
	}
}
