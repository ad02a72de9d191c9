/*
 * Steps shared by the account tests: logging in through the UI, waiting for and tapping dialogs,
 * and draining the started-activity queue. Like every helper here, these steps are built on
 * AppRun.
 */
package support;

import static support.AppRun.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.jalnorio.fzxxnew.LoginActivity;
import com.jalnorio.fzxxnew.MainFragmentActivity;
import com.tsinghua.helper.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the start, login and account job tests. */
public final class AccountSupport {
	private AccountSupport() {
	}

	/** Logs in on the login screen as a user would and returns the main screen it opens. */
	public static MainFragmentActivity login(String user, String password) {
		// The login screen is launched directly; no earlier screen is needed.
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_account, user);
		type(login, R.id.login_password, password);
		click(login, R.id.login_custom);
		// Activities of other classes that start in between are dropped while waiting.
		return follow(MainFragmentActivity.class, 30);
	}

	/** The dialog shown last (waits for one to show). */
	public static Dialog dialog(int seconds) {
		// The latest dialog can already be dismissed, so the wait goes on until one is showing.
		until("a dialog", seconds, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Taps a view of the dialog shown last. */
	public static void tapInDialog(int id) {
		View v = dialog(10).findViewById(id);
		// performClick returns false when no click listener is set, which would otherwise pass
		// silently.
		if (!v.performClick())
			throw new AssertionError("nothing handled the click in the dialog");
	}

	/** Drops the activities started so far, so that the next one a test waits for is its own. */
	public static void forgetStarted() {
		// Each call removes one queued intent; the empty loop runs until the queue is empty.
		while (org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
	}

	/**
	 * An explicit intent for the given class, built on the test application's context.
	 */
	public static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}
}
