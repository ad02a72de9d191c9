/*
 * Runs LoginManager against the test backend and compares the parsed AppConfig with the backend
 * Store's records. The first test sends a refused password and then a good one on the same
 * manager. The second test logs in with a site entry missing an action key, then with no site at
 * all. The same entry array is exposed under several field names, and the test checks each one the
 * screens read. Changes to the store are undone in finally blocks, so later logins see it as
 * before.
 */
package com.jalnorio.fzxxnew.course;

import static org.junit.Assert.*;
import static support.AppRun.*;
import static support.ModelSupport.*;

import android.os.Message;

import backend.Backend;
import backend.Store;

import com.jalnorio.account.AppConfig;
import com.jalnorio.account.AppConfigEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login reply as LoginManager reads it into AppConfig, and its failure messages. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

	@Test
	public void wrongPasswordIsRefusedRightOneGivesTheUserAndItsSite() throws Exception {
		// One manager, as the login screen keeps it: a retry after a refusal is sent too.
		server();
		Inbox inbox = new Inbox();
		LoginManager manager = new LoginManager(RuntimeEnvironment.getApplication(), inbox);
		// The password is sent as its md5, computed by ModelSupport.
		manager.startLogin("student1", md5("pass1234"));
		Message refused = inbox.first(20);
		// A refusal arrives as what 4, with the message text in obj.
		assertEquals(4, refused.what);
		assertEquals("用户名或密码错误", refused.obj);

		// Waits for loginThread to be cleared, so the second startLogin runs on a manager with no
		// login in progress.
		until("the login thread to end", 5, () -> manager.loginThread == null);
		manager.startLogin("student1", md5("pass123"));
		// The reply to the retry is the second message in the same inbox.
		until("the second reply", 20, () -> inbox.got.size() == 2);
		Message ok = inbox.got.get(1);
		assertEquals(0, ok.what);
		AppConfig user = (AppConfig) ok.obj;
		Store store = Backend.store();
		assertEquals("student1", user.loginId);
		assertEquals("student1", user.userId);
		assertEquals("student1", user.userName);
		// tokenOwner maps the token back to the user, which shows the token was issued by the
		// server.
		assertEquals("the token the server issued", "student1", store.tokenOwner(user.loginToken));
		assertEquals("小明", user.nickName);
		assertEquals(store.user("student1").photo, user.photoUrl);

		// The JGInfo site entry, under the names the screens read it by.
		Store.Site demo = store.site("demo");
		assertEquals(1, user.entries.length);
		// entries and sites are the same array object, not copies.
		assertSame(user.entries, user.sites);
		AppConfigEntry site = user.sites[0];
		assertEquals("demo", site.siteCode);
		assertEquals("demo", user.groups[0].code);
		assertEquals("demo", user.institutions[0].id);
		assertEquals(demo.JGTitle, site.siteName);
		assertEquals(demo.JGTitle, user.currentSite[0].name);
		assertEquals(demo.JGURL, site.url);
		assertEquals(demo.JGURL, user.servers[0].baseUrl);
		assertEquals(demo.customerPhone, site.phone);
		assertEquals(demo.isShowWaterMark, user.options[0].enabled);
		assertEquals(demo.limitDevMax, site.limitDevMax);
		assertEquals(demo.themeURL, site.themeUrl);
		assertEquals(demo.JGProxyURL, site.jgProxyUrl);
		assertEquals(demo.acts.get("commitRecordAct"), site.commitRecordAction);
		assertEquals(demo.acts.get("getSelectedCourseAct"), site.selectedCourseAction);
		assertEquals(demo.acts.get("getRecCoursesAct"), site.recCoursesAction);
		// Both flags are false for the seeded site.
		assertFalse(site.mobileFirstLogin);
		assertFalse(site.showWelcome);
		// The cloud disk signs in with the site code it reads as servers[0].host.
		assertEquals("demo", user.servers[0].host);
		// The JGInfo text is kept as it came, for the account store and auto-login.
		assertEquals("demo", new JSONArray(user.themeUrl).getJSONObject(0).getString("JGID"));
	}

	@Test
	public void siteEntryMissingAKeyOrNoSiteAtAllIsRefused() {
		Store store = Backend.store();
		Store.Site demo = store.site("demo");
		// With one action key removed, the whole login is refused with the maintenance text; the
		// key is put back in finally.
		String act = demo.acts.remove("getPublicMsgAct");
		try {
			Message m = login("student1", "pass123");
			assertEquals(4, m.what);
			assertEquals("您访问的网站正在维护中,请稍候再试...", m.obj);
		} finally {
			demo.acts.put("getPublicMsgAct", act);
		}

		Store.User u = store.user("student1");
		// The user's site list is copied before it is cleared so it can be restored; with no site
		// at all the refusal text differs from the missing-key case.
		List<String> sites = new ArrayList<String>(u.sites);
		u.sites.clear();
		try {
			Message m = login("student1", "pass123");
			assertEquals(4, m.what);
			assertEquals("无效的用户名和密码", m.obj);
		} finally {
			u.sites.addAll(sites);
		}
	}
}
