package support;

import static support.AppRun.*;

import com.jalnorio.fzxxnew.LoginActivity;
import com.jalnorio.fzxxnew.MainFragmentActivity;
import com.tsinghua.helper.R;

/** Shared steps of the portal, post and friends job tests. */
public final class FriendsSupport {
	private FriendsSupport() {
	}

	/** Logs in as a user does (LoginActivity) and returns the main screen it opens. */
	public static MainFragmentActivity login(String user, String password) {
		server();
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_account, user);
		type(login, R.id.login_password, password);
		click(login, R.id.login_custom);
		return follow(MainFragmentActivity.class, 30);
	}
}
