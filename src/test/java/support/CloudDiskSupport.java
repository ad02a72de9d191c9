package support;

import static org.robolectric.Shadows.shadowOf;
import static support.AppRun.*;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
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
		server();
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_account, "student1");
		type(login, R.id.login_password, "pass123");
		click(login, R.id.login_custom);
		MainFragmentActivity main = follow(MainFragmentActivity.class, 20);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return main;
	}

	/** The profile tab 我的, then 我的云盘: the cloud disk screen as the profile page starts it. */
	public static JalnorioYunActivity openCloudDisk(MainFragmentActivity main) {
		click(main, R.id.tag4);
		idle(300);
		View yun = main.findViewById(R.id.my_yun);
		if (yun == null || !yun.performClick())
			throw new AssertionError("no 我的云盘 entry on the profile page");
		return follow(JalnorioYunActivity.class, 10);
	}

	/** Taps the list row of the given adapter item (the list's header row comes first). */
	public static void tapRow(ListView list, int item) {
		int position = item + list.getHeaderViewsCount();
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
	}

	/** The row index of the adapter item whose text is found by the given test. */
	public static int indexOf(AdapterView<?> list, java.util.function.Predicate<Object> match) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (match.test(list.getAdapter().getItem(i)))
				return i - (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		return -1;
	}

	public static Activity started(Activity a) {
		return a;
	}
}
