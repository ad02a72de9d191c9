/*
 * Checks the saved-account store against a real login reply. The test writes a login's AppConfig
 * through AccountDao and reads it back field by field. It then rebuilds the session with
 * AppSession.loadAccount, as auto-login does, adds a second account, deletes the first by login ID
 * and updates a head photo. The steps depend on their order: the store starts empty, so
 * getLastAccount is null before the first insert, and the later list assertions expect the rows in
 * the order they were inserted.
 */
package com.jalnorio.fzxxnew.cache;

import static org.junit.Assert.*;
import static support.ModelSupport.*;

import android.content.Context;

import com.jalnorio.account.AppConfig;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.domain.Account;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The saved accounts (whatyschool.db) that the login screen, the account list and auto-login read. */
@RunWith(RobolectricTestRunner.class)
public class AccountDaoTest {

	/**
	 * Maps a raw list of Account rows to their names so the order can be compared with List.of; an
	 * element that is not an Account throws ClassCastException.
	 */
	static List<String> names(List accounts) {
		List<String> l = new ArrayList<String>();
		for (Object o : accounts)
			l.add(((Account) o).name);
		return l;
	}

	@Test
	public void savedLoginComesBackAndAutoLoginReparsesItsSite() {
		Context app = RuntimeEnvironment.getApplication();
		// The login Message's obj is the AppConfig that insertAccount stores below.
		AppConfig student = (AppConfig) login("student1", "pass123").obj;
		AccountDao dao = new AccountDao(app);
		assertNull(dao.getLastAccount());
		assertFalse(dao.hasAccount("student1"));

		// Only a positive return is required as the sign that the row was written.
		assertTrue(dao.insertAccount("student1", "pass123", student) > 0);
		assertTrue(dao.hasAccount("student1"));
		Account saved = dao.getLastAccount();
		assertEquals("student1", saved.getName());
		assertEquals("pass123", saved.getPassword());
		assertEquals("student1", saved.loginId);
		assertEquals(student.loginToken, saved.token);
		assertEquals("小明", saved.nick);
		assertEquals(student.photoUrl, saved.headphotoURL);
		// The jginfo column holds the config's themeUrl text, and that text is what loadAccount
		// parses again below.
		assertEquals(student.themeUrl, saved.jginfo);
		assertEquals("示例学院", saved.jgTitle);

		// Auto-login builds the session from the saved row, its site entry parsed again.
		AppSession.clearSession();
		// Loading from the store right after clearSession means currentUser and password can only
		// come from the saved row, not from the login above.
		AppSession.loadAccount(app);
		AppConfig user = AppSession.currentUser;
		assertEquals("student1", user.loginId);
		assertEquals("student1", user.userName);
		assertEquals(student.loginToken, user.loginToken);
		assertEquals("pass123", AppSession.password);
		// sites and servers are rebuilt from the saved jginfo, and the site code shows up both as
		// siteCode and as servers[0].host.
		assertEquals("demo", user.sites[0].siteCode);
		assertEquals("demo", user.servers[0].host);
		assertEquals(student.sites[0].url, user.sites[0].url);
		assertEquals(student.sites[0].commitRecordAction, user.sites[0].commitRecordAction);

		// A second account; the first one is removed by its login ID.
		AppConfig teacher = (AppConfig) login("teacher1", "teach123").obj;
		dao.insertAccount("teacher1", "teach123", teacher);
		// Rows come back in insertion order, student before teacher.
		assertEquals(List.of("student1", "teacher1"), names(dao.getAllAccounts()));
		// The return value is the number of rows removed, and after the delete getLastAccount
		// gives the one remaining row.
		assertEquals(1, dao.deleteByLoginId("student1"));
		assertFalse(dao.hasAccount("student1"));
		assertEquals(List.of("teacher1"), names(dao.getAllAccounts()));
		assertEquals("teacher1", dao.getLastAccount().name);

		// The update is keyed by login ID and returns the count of rows changed.
		assertEquals(1, dao.updateHeadPhoto("teacher1", "http://app.example/fzxxzx/upload/photo/t.jpg"));
		assertEquals("http://app.example/fzxxzx/upload/photo/t.jpg", dao.getLastAccount().headphotoURL);
	}
}
