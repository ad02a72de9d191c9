/*
 * Covers the saved accounts opened by tapping the login screen's head image. Logging in once saves
 * student1. Picking that account must return RESULT_OK, and handing the result back to the login
 * screen logs in again and fills the account field. Deleting the only account must empty the
 * AccountDao, after which the account screen shows a toast and closes by itself.
 */
package com.jalnorio.fzxxnew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.AccountSupport.*;
import static support.AppRun.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnorio.fzxxnew.cache.AccountDao;
import com.tsinghua.helper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The saved accounts behind the login screen's head image. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

	@Before
	public void start() {
		server();
	}

	/** Taps the head image of a fresh login screen and opens the account screen it asks for. */
	static AccountActivity openAccounts(LoginActivity login, Intent[] asked) {
		// Clears earlier intents so that nextStarted returns the one the head image starts.
		forgetStarted();
		click(login, R.id.head);
		// The intent is handed out through the array so the caller can send the account screen's
		// result back to the login screen under that same request.
		asked[0] = nextStarted(5);
		assertEquals(AccountActivity.class.getName(), asked[0].getComponent().getClassName());
		// Starts the screen from the very intent the login screen asked for, so it sees the same
		// extras.
		return launch(AccountActivity.class, asked[0]);
	}

	@Test
	public void pickingASavedAccountLogsInWithIt() {
		// Logging in once is what saves student1 as an account to pick.
		login("student1", "pass123");
		LoginActivity login = launch(LoginActivity.class);
		// The account field is emptied so that the student1 it shows at the end can only come from
		// the picked account.
		type(login, R.id.login_account, "");
		Intent[] asked = new Intent[1];
		AccountActivity accounts = openAccounts(login, asked);
		assertEquals("student1", ((TextView) accounts.findViewById(R.id.text)).getText().toString());
		click(accounts, R.id.image);
		idle(200);
		assertTrue(accounts.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(accounts).getResultCode());
		// The result is handed back by hand, since the login screen only learns of it through
		// receiveResult.
		shadowOf(login).receiveResult(asked[0], Activity.RESULT_OK, shadowOf(accounts).getResultIntent());
		follow(MainFragmentActivity.class, 20);
		assertEquals("student1", ((EditText) login.findViewById(R.id.login_account)).getText().toString());
		assertEquals("student1", AppSession.currentUser.loginId);
	}

	@Test
	public void deletingTheOnlyAccountLeavesNone() {
		login("student1", "pass123");
		LoginActivity login = launch(LoginActivity.class);
		AccountActivity accounts = openAccounts(login, new Intent[1]);
		click(accounts, R.id.delete);
		AlertDialog confirm = (AlertDialog) dialog(5);
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until("the account to go", 10, () -> new AccountDao(accounts).getAllAccounts().isEmpty());

		// Opened with no accounts saved, the screen shows 尚无已保存账号. The idle of 2100 lets its
		// delayed close run, so it is finishing afterwards.
		AccountActivity none = openAccounts(launch(LoginActivity.class), new Intent[1]);
		assertEquals("尚无已保存账号", ShadowToast.getTextOfLatestToast());
		idle(2100);
		assertTrue(none.isFinishing());
	}
}
