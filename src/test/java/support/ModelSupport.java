package support;

import static support.AppRun.*;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalnorio.account.AppConfig;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.course.LoginManager;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** For the model and data layer tests: a login through the app's LoginManager, and what handlers get. */
public final class ModelSupport {
	private ModelSupport() {
	}

	/** A main-thread handler that keeps copies of the messages it gets. */
	public static final class Inbox extends Handler {
		public final List<Message> got = new ArrayList<Message>();

		public Inbox() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message m) {
			got.add(Message.obtain(m));
		}

		/** The first message, waiting up to the given seconds. */
		public Message first(int seconds) {
			until("a handler message", seconds, () -> !got.isEmpty());
			return got.get(0);
		}
	}

	/** Lowercase hex MD5, as the login screen sends the typed password. */
	public static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("ISO-8859-1")))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** What LoginManager reports for these credentials (message 0 carries the AppConfig). */
	public static Message login(String user, String password) {
		server();
		Inbox inbox = new Inbox();
		new LoginManager(RuntimeEnvironment.getApplication(), inbox).startLogin(user, md5(password));
		return inbox.first(20);
	}

	/** Logs in and sets the session as the login screen does; the AppConfig. */
	public static AppConfig session(String user, String password) {
		Message m = login(user, password);
		if (m.what != 0)
			throw new AssertionError("login of " + user + " failed: " + m.obj);
		AppConfig cfg = (AppConfig) m.obj;
		AppSession.loggedIn = true;
		AppSession.currentUser = cfg;
		AppSession.password = cfg.password = md5(password);
		AppSession.accountName = user;
		return cfg;
	}
}
