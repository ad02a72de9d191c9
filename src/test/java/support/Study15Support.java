package support;

import static org.robolectric.Shadows.shadowOf;
import static support.AppRun.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.fzxxnew.LoginActivity;
import com.jalnorio.fzxxnew.MainFragmentActivity;
import com.jalnorio.fzxxnew.course.CourseInfo;
import com.tsinghua.helper.R;

import java.util.Map;
import java.util.function.Predicate;

import lorrivik.com.PageDetail;

/**
 * The user's way to the course study screens (course intro, notices, evaluation, Q&A, downloads):
 * log in, pick a course on the course tab, open its detail screen and its menu.
 */
public final class Study15Support {
	private Study15Support() {
	}

	/** Logs in as student1 through the login screen; the main screen opens on the course tab. */
	public static MainFragmentActivity login() {
		server();
		// as in a new process: this test's course database, no cached courses (the statics outlive the tests before)
		com.jalnorio.fzxxnew.cache.CourseDbUtil.instance = null;
		if (com.jalnorio.fzxxnew.AppSession.sessionInfo != null)
			com.jalnorio.fzxxnew.AppSession.sessionInfo.getCourses().clear();
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_account, "student1");
		type(login, R.id.login_password, "pass123");
		click(login, R.id.login_custom);
		return follow(MainFragmentActivity.class, 30);
	}

	/** Logs in and taps the course with the given id on the course tab; returns its detail screen. */
	public static PageDetail openCourse(String courseKey) {
		return openCourse(login(), courseKey);
	}

	/** Taps the course with the given id on the main screen's course tab; returns its detail screen. */
	public static PageDetail openCourse(MainFragmentActivity main, String courseKey) {
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.list)).getRefreshableView();
		int[] row = new int[1];
		until("course " + courseKey + " on the course tab", 60, () -> (row[0] = rowOf(list,
				o -> o instanceof Map && ((CourseInfo) ((Map) o).get("course")).key.equals(courseKey))) >= 0);
		tapRow(list, row[0]);
		return follow(PageDetail.class, 10);
	}

	/** Taps the detail screen's menu row and launches the screen it starts. */
	public static <T extends Activity> T openMenu(PageDetail detail, int row, Class<T> cls) {
		tapRow((ListView) detail.findViewById(R.id.lv_menus), row);
		return follow(cls, 10);
	}

	/** The position of the first row whose adapter item matches, or -1. */
	public static int rowOf(AdapterView<?> list, Predicate<Object> match) {
		Adapter a = list.getAdapter();
		if (a == null)
			return -1;
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) != null && match.test(a.getItem(i)))
				return i;
		return -1;
	}

	/** A tap on a list row, as the list hands it to its item click listener. */
	public static void tapRow(AdapterView<?> list, int position) {
		Adapter a = list.getAdapter();
		View row = a.getView(position, null, list);
		if (!list.performItemClick(row, position, a.getItemId(position)))
			throw new AssertionError("nothing handled the tap on row " + position);
	}

	/** The replacement server's questions (SocialData keeps its list to itself). */
	@SuppressWarnings("unchecked")
	public static java.util.List<backend.SocialData.Question> serverQuestions() {
		try {
			backend.SocialData data = backend.SocialData.of(backend.Backend.store());
			java.lang.reflect.Field f = backend.SocialData.class.getDeclaredField("seed");
			f.setAccessible(true);
			Object seed = f.get(data);
			return (java.util.List<backend.SocialData.Question>) seed.getClass().getField("questions").get(seed);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
