/*
 * Ways into the cloud disk screen for tests. They log in as student1 with an SD card mounted, open
 * the profile tab and its cloud disk entry, and read or tap the rows of the pull-to-refresh list.
 * Row indexes are adapter item indexes, and header rows are added back when tapping.
 */
package support;

import static org.robolectric.Shadows.shadowOf;
import static support.AppRun.*;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.jalnorio.fzxxnew.JalnorioYunActivity;
import com.jalnorio.fzxxnew.LoginActivity;
import com.jalnorio.fzxxnew.MainFragmentActivity;
import com.tsinghua.helper.R;

import org.robolectric.RuntimeEnvironment;

/** Ways in for the cloud disk and receiver job tests: log in, open 我的 -> 我的云盘, tap list rows. */
public final class CloudDiskSupport {
	private CloudDiskSupport() {
	}

	/** Logs in as student1 through the login screen; the main screen it opens. */
	public static MainFragmentActivity login() {
		// The server and the mounted card must be ready before login, because the app uses both
		// from its first screens.
		server();
		sdCard();
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_account, "student1");
		type(login, R.id.login_password, "pass123");
		click(login, R.id.login_custom);
		MainFragmentActivity main = follow(MainFragmentActivity.class, 20);
		// Clears intents started during login, so the next follow or nextStarted sees only later
		// starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return main;
	}

	/** The profile tab 我的, then 我的云盘: the cloud disk screen as the profile page starts it. */
	public static JalnorioYunActivity openCloudDisk(MainFragmentActivity main) {
		click(main, R.id.tag4);
		// Gives the profile page time to be built before its entry is looked up.
		idle(300);
		View yun = main.findViewById(R.id.my_yun);
		// A null view means the page did not show the entry; false means the click was not
		// handled.
		if (yun == null || !yun.performClick())
			throw new AssertionError("no 我的云盘 entry on the profile page");
		return follow(JalnorioYunActivity.class, 10);
	}

	/** Taps the list row of the given adapter item (the list's header row comes first). */
	public static void tapRow(ListView list, int item) {
		// With one header row, item 0 is list position 1.
		int position = item + list.getHeaderViewsCount();
		// The adapter's own id for that position is passed as the clicked row id.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
	}

	/** The paths the cloud disk screen lists (as its list's adapter holds them). */
	public static java.util.List<String> listed(Activity yun) {
		java.util.List<String> l = new java.util.ArrayList<String>();
		// The ListView sits inside the pull-to-refresh wrapper.
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) yun.findViewById(R.id.yun_list)).getRefreshableView();
		// No adapter yet gives an empty list; items start after the header rows and are read as
		// NetFileItem paths.
		if (list.getAdapter() != null)
			for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++)
				l.add(((com.jalnorio.fzxxnew.domain.NetFileItem) list.getAdapter().getItem(i)).path);
		return l;
	}

	/** Taps the row of the cloud disk screen that shows the given path. */
	public static void tapPath(Activity yun, String path) {
		// listed starts at the first item after the headers, so its index is an item index; tapRow
		// adds the headers back.
		int at = listed(yun).indexOf(path);
		if (at < 0)
			throw new AssertionError(path + " is not listed");
		tapRow(((com.handmark.pulltorefresh.library.PullToRefreshListView) yun.findViewById(R.id.yun_list)).getRefreshableView(), at);
	}

	/** Pulls the cloud disk screen's list down (a refresh). */
	public static void pull(Activity yun) {
		((com.handmark.pulltorefresh.library.PullToRefreshListView) yun.findViewById(R.id.yun_list)).setRefreshing(true);
	}

	/** The device's SD card is in (Robolectric starts with none mounted). */
	public static void sdCard() {
		// Without a mounted state, code that checks the card would treat it as absent.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
	}
}
