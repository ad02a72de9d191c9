/*
 * Helpers for the portal, post and friends tests. They log in through the UI, open the feed tab
 * and wait for posts, and make picture files in the gallery folder. Others tap dialogs and popup
 * menus, hand activity results back, and find list rows by post id or by shown name. Lookups build
 * rows through the adapter and skip header and footer rows; missing items end in an
 * AssertionError.
 */
package support;

import static org.robolectric.Shadows.shadowOf;
import static support.AppRun.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.fzxxnew.LoginActivity;
import com.jalnorio.fzxxnew.MainFragmentActivity;
import com.tsinghua.helper.R;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the portal, post and friends job tests. */
public final class FriendsSupport {
	private FriendsSupport() {
	}

	/** Logs in as a user does (LoginActivity) and returns the main screen it opens. */
	public static MainFragmentActivity login(String user, String password) {
		// The server is started before the login screen sends its request.
		server();
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_account, user);
		type(login, R.id.login_password, password);
		click(login, R.id.login_custom);
		return follow(MainFragmentActivity.class, 30);
	}

	/** Opens the 动态 tab and waits for its list of posts. */
	public static ListView feed(MainFragmentActivity main) {
		// tag0 is the feed tab.
		click(main, R.id.tag0);
		// At least one row must exist beyond the header and footer rows, which means at least one
		// post.
		until("the friends' feed", 20, () -> feedList(main) != null && feedList(main).getAdapter() != null
				&& feedList(main).getAdapter().getCount() > feedList(main).getHeaderViewsCount() + feedList(main).getFooterViewsCount());
		return feedList(main);
	}

	static ListView feedList(MainFragmentActivity main) {
		android.support.v4.app.Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.content);
		// Returns null while another fragment is shown or the view is not yet created, so until
		// keeps polling instead of throwing.
		if (!(f instanceof com.jalnorio.forum.FriendDynamicFragment) || f.getView() == null)
			return null;
		View v = f.getView().findViewById(R.id.list);
		// The ListView inside the pull-to-refresh wrapper, or null if the view has another type.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : null;
	}

	/** A small picture file of one colour, as a camera or the gallery leaves it. */
	public static File picture(File file, Color colour) throws IOException {
		// The folder is created first, because ImageIO does not create missing directories.
		file.getParentFile().mkdirs();
		// A 64 by 48 RGB image, filled with one colour and written as JPEG.
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, 64, 48);
		g.dispose();
		ImageIO.write(img, "jpg", file);
		return file;
	}

	public static File gallery(String name) {
		// Under the external storage directory in DCIM/Camera.
		return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
	}

	/** The dialog on top, waiting up to the given seconds. */
	public static Dialog dialog(int seconds) {
		Dialog[] d = new Dialog[1];
		// The dialog that passed the check is kept, so the one returned is the one that was
		// showing.
		until("a dialog", seconds, () -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing());
		return d[0];
	}

	/** Taps a view of the dialog on top. */
	public static void tapInDialog(int id) {
		View v = dialog(5).findViewById(id);
		if (!v.performClick())
			throw new AssertionError("nothing handled the click in the dialog");
		// Lets whatever the tap starts run on the main looper.
		idle(100);
	}

	/** Hands an activity's result back to the activity that asked for it. */
	public static void returnResult(Activity caller, Intent request, Activity callee) {
		org.robolectric.shadows.ShadowActivity s = shadowOf(callee);
		// The callee's result code and intent are delivered to the caller as the reply to request.
		shadowOf(caller).receiveResult(request, s.getResultCode(), s.getResultIntent());
		idle(100);
	}

	/** The feed's row of the post with that id (built by the list's adapter). */
	public static View feedRow(ListView feed, String dynamicId) {
		// Scans the adapter items and matches Dynamic items by id; other item types are skipped.
		for (int i = 0; i < feed.getAdapter().getCount(); i++) {
			Object item = feed.getAdapter().getItem(i);
			if (item instanceof com.jalnorio.fzxxnew.domain.Dynamic && dynamicId.equals(((com.jalnorio.fzxxnew.domain.Dynamic) item).id))
				return feed.getAdapter().getView(i, null, feed);
		}
		throw new AssertionError("post " + dynamicId + " is not in the feed");
	}

	/** Opens the 动态 tab's top-right menu and taps one of its entries (tv_find, tv_myatention, tv_myfans). */
	public static void feedMenu(MainFragmentActivity main, int entry) {
		feed(main);
		// The menu is opened only after feed has waited for posts.
		click(main, R.id.iv_menu);
		idle(100);
		// The menu shows in its own window, so every root view of the window manager is searched.
		org.robolectric.shadows.ShadowWindowManagerImpl wm = org.robolectric.shadow.api.Shadow.extract(main.getWindowManager());
		for (View root : wm.getViews()) {
			View v = root.findViewById(entry);
			// isShown skips entries that are present but hidden.
			if (v != null && v.isShown()) {
				if (!v.performClick())
					throw new AssertionError("nothing handled the menu entry");
				return;
			}
		}
		throw new AssertionError("the menu entry is not shown");
	}

	/** Names shown by a list of friends (rows with tv_nick), top to bottom. */
	public static java.util.List<String> shownNames(ListView list) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		// Header rows come first and footer rows last; only the rows between them are read.
		int skip = list.getHeaderViewsCount();
		for (int i = skip; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			out.add(((android.widget.TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_nick)).getText().toString());
		return out;
	}

	/** The follow label (tv_attention) of the row showing that name. */
	public static View row(ListView list, String name) {
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View r = list.getAdapter().getView(i, null, list);
			if (name.equals(((android.widget.TextView) r.findViewById(R.id.tv_nick)).getText().toString()))
				return r;
		}
		throw new AssertionError(name + " is not listed");
	}

	public static String followLabel(ListView list, String name) {
		// The label text of the row found by name; an unlisted name fails in row.
		return ((android.widget.TextView) row(list, name).findViewById(R.id.tv_attention)).getText().toString();
	}
}
