/*
 * Helpers for the feed and message centre tests: a UI login as student1 and form POSTs to the
 * server as another user would send them. Others lay out a list to reach a row view, hand the app
 * a push message as a broadcast, and return the latest dialog.
 */
package support;

import static support.AppRun.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzxxnew.LoginActivity;
import com.jalnorio.fzxxnew.MainFragmentActivity;
import com.tsinghua.helper.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the friends' feed and message centre job tests. */
public final class FeedMsgSupport {
	private FeedMsgSupport() {
	}

	/** Logs in as student1 the way a user does and returns the main screen. */
	public static MainFragmentActivity login() {
		// The server is started before the login screen sends its request.
		server();
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_account, "student1");
		type(login, R.id.login_password, "pass123");
		click(login, R.id.login_custom);
		return follow(MainFragmentActivity.class, 20);
	}

	/** A form POST to the replacement server, as another user's app would send it. */
	public static String post(String url, String... fields) {
		try {
			StringBuilder body = new StringBuilder();
			// Names are sent as they are and only values are encoded; an odd number of fields
			// reads past the end and ends as IllegalStateException.
			for (int i = 0; i < fields.length; i += 2)
				body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
						.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			// Enabling output makes HttpURLConnection send a POST.
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			// An error status makes getInputStream throw, which is wrapped with the URL below.
			try (InputStream in = c.getInputStream()) {
				in.transferTo(buf);
			}
			return buf.toString("UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(url, e);
		}
	}

	/** The row view the list shows for an adapter position (the list is laid out first). */
	public static View row(ListView list, int position) {
		// A 1080 by 20000 exact size lays out many rows at once, so more positions have a child
		// view.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 20000);
		// Children are indexed from the first visible position; a position not laid out gives
		// null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * A custom message as the push service hands it to the app: the broadcast
	 * cn.jpush.android.intent.MESSAGE_RECEIVED in the given category, with the title and the
	 * message fields (msgPush, msgTypeId, msgAuthor, msgDate) as JSON extra.
	 */
	public static void push(String category, String title, String msgPush, String typeId, String author, String date) {
		// The true flag keeps the keys in insertion order in the JSON text.
		JSONObject extra = new JSONObject(true);
		extra.put("msgPush", msgPush);
		extra.put("msgTypeId", typeId);
		extra.put("msgAuthor", author);
		extra.put("msgDate", date);
		Intent i = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		i.addCategory(category);
		i.putExtra(JPushInterface.EXTRA_TITLE, title);
		// The message text is the title as well.
		i.putExtra(JPushInterface.EXTRA_MESSAGE, title);
		i.putExtra(JPushInterface.EXTRA_EXTRA, extra.toJSONString());
		RuntimeEnvironment.getApplication().sendBroadcast(i);
		// Lets the receivers handle the broadcast before the test looks at the result.
		idle(100);
	}

	/** The dialog shown last. */
	public static Dialog dialog() {
		// No waiting here; null when no dialog has been shown.
		return ShadowDialog.getLatestDialog();
	}
}
