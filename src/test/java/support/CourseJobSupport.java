package support;

import static support.AppRun.*;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.forum.CourseListFragment;
import com.jalnorio.fzxxnew.LoginActivity;
import com.jalnorio.fzxxnew.MainFragmentActivity;
import com.tsinghua.helper.R;

/** Shared steps of the course study job tests: the way a student gets to the courses. */
public final class CourseJobSupport {
	private CourseJobSupport() {
	}

	/** Logs in as student1 and returns the main screen (its default tab is 学习). */
	public static MainFragmentActivity logInAsStudent() {
		server();
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_account, "student1");
		type(login, R.id.login_password, "pass123");
		click(login, R.id.login_custom);
		return follow(MainFragmentActivity.class, 20);
	}

	/** The fragment the main screen shows in its content area. */
	public static Fragment content(MainFragmentActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** The list view of the course tab (its row 0 is the pull header). */
	public static ListView courseRows(Fragment list) {
		return ((PullToRefreshListView) list.getView().findViewById(R.id.list)).getRefreshableView();
	}

	/** Waits for the course tab to list the given number of courses. */
	public static CourseListFragment courseList(MainFragmentActivity main, int courses) {
		until("the course list", 20, () -> content(main) instanceof CourseListFragment
				&& courseRows(content(main)).getAdapter() != null
				&& courseRows(content(main)).getAdapter().getCount() == courses + 1);
		return (CourseListFragment) content(main);
	}
}
