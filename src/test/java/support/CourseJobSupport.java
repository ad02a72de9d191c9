/*
 * Routes a student takes to the courses in tests. Helpers log in as student1, wait for the course
 * tab to list a given number of courses, open one by its title and set the network type. They also
 * cache a package through the local server and read or restore the server's download counts.
 * cachedCourse chains these steps and leaves the server's download count as it was seeded.
 */
package support;

import static org.robolectric.Shadows.shadowOf;
import static support.AppRun.*;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.TorStat;
import com.jalnorio.WebServerManager;
import com.jalnorio.account.ServerUrls;
import com.jalnorio.forum.CourseListFragment;
import com.jalnorio.fzxxnew.LoginActivity;
import com.jalnorio.fzxxnew.MainFragmentActivity;
import com.tsinghua.helper.R;

import java.io.File;

import lorrivik.com.PageDetail;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Shared steps of the course study job tests: the way a student gets to the courses. */
public final class CourseJobSupport {
	private CourseJobSupport() {
	}

	/** Logs in as student1 and returns the main screen (its default tab is 学习). */
	public static MainFragmentActivity logInAsStudent() {
		// The replacement server must be running before the login request.
		server();
		// A new process has no course controller yet (the course tab makes one); an earlier test's
		// would still hold that test's course tasks.
		com.jalnorio.fzxxnew.AppSession.sessionInfo = null;
		// A login through the UI after the session is reset.
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_account, "student1");
		type(login, R.id.login_password, "pass123");
		click(login, R.id.login_custom);
		return follow(MainFragmentActivity.class, 20);
	}

	/** The fragment the main screen shows in its content area. */
	public static Fragment content(MainFragmentActivity main) {
		// The fragment currently placed in R.id.content, which depends on the selected tab.
		return main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** The list view of the course tab (its row 0 is the pull header). */
	public static ListView courseRows(Fragment list) {
		// The ListView inside the pull-to-refresh wrapper of the course tab.
		return ((PullToRefreshListView) list.getView().findViewById(R.id.list)).getRefreshableView();
	}

	/** Waits for the course tab to list the given number of courses. */
	public static CourseListFragment courseList(MainFragmentActivity main, int courses) {
		// The adapter count includes the pull header, so 3 courses means a count of 4.
		until("the course list", 20, () -> content(main) instanceof CourseListFragment
				&& courseRows(content(main)).getAdapter() != null
				&& courseRows(content(main)).getAdapter().getCount() == courses + 1);
		return (CourseListFragment) content(main);
	}

	/** Taps the course of the given title in the list and returns its detail screen. */
	public static PageDetail openCourse(CourseListFragment list, String title) {
		ListView rows = courseRows(list);
		// Starts at 1 to skip the pull header; titles are read from freshly built row views.
		for (int i = 1; i < rows.getAdapter().getCount(); i++) {
			if (title.equals(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_course_name)).getText().toString())) {
				// The position is also passed as the row id.
				rows.performItemClick(rows.getChildAt(i), i, i);
				return follow(PageDetail.class, 10);
			}
		}
		throw new AssertionError("no course " + title);
	}

	/** The device's network: ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, or -1 for none. */
	public static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no network; otherwise a connected network of the given type
		// is made active.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** A course folder under the local server's storage root (html/jalnorioData/wats/<name>). */
	public static File courseDir(String name) {
		// The folder lies under ServerUrls.extraUrl, the current storage root.
		return new File(ServerUrls.extraUrl + "/html/jalnorioData/wats/" + name);
	}

	/** Waits until the local server reports the package complete (gettorstat). */
	public static void untilCached(String torKey) {
		until(torKey + " to be cached", 30, () -> {
			// gettorstat can return null before the server knows the key, which counts as not
			// cached yet.
			TorStat t = (TorStat) WebServerManager.gettorstat(torKey);
			// A percentDone of 1 or more means the package is complete.
			return t != null && t.percentDone >= 1;
		});
	}

	/**
	 * The local server lives as long as the JVM while each test gets a new storage root: a package
	 * fetched by an earlier test is forgotten so that this test fetches it into its own root.
	 */
	public static void forgetPackage(String torKey) {
		WebServerManager.removetor(torKey);
	}

	/** Logs in, opens the course on the list and caches it on Wi-Fi through 离线缓存. */
	public static PageDetail cachedCourse(String title, String torKey) {
		// The package is forgotten first, so an earlier test's copy cannot end the wait at once.
		forgetPackage(torKey);
		MainFragmentActivity main = logInAsStudent();
		PageDetail detail = openCourse(courseList(main, 3), title);
		network(ConnectivityManager.TYPE_WIFI);
		// Read before the click, so the count can be given back after the download.
		int downloads = downloadsOf(detail.courseInfo.key);
		click(detail, R.id.tvdown);
		untilCached(torKey);
		// the server counted this download; give the count back so that other tests see the seed
		setDownloads(detail.courseInfo.key, downloads);
		return detail;
	}

	/** How often student1 has fetched the course's package, as the server counts it. */
	public static int downloadsOf(String opencourseId) {
		// Reads the server's downloadedTime on student1's enrollment in that course.
		return backend.Backend.store().user("student1").enrollment(opencourseId).downloadedTime;
	}

	public static void setDownloads(String opencourseId, int count) {
		// The count is written while holding the store object's monitor.
		synchronized (backend.Backend.store()) {
			backend.Backend.store().user("student1").enrollment(opencourseId).downloadedTime = count;
		}
	}
}
