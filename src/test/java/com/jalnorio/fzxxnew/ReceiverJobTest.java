/*
 * Exercises the app's broadcast receivers under Robolectric: JPush custom messages, which store
 * the message, post a notification and raise AppSession.listOffset as an unread count; the
 * notification's delete intent; connectivity changes; packages added or removed; and the
 * unread-badge broadcast on the main screen. deliver sends a broadcast and idles, so the receiver
 * and anything it posts have finished before the asserts. posted and opened read the notification
 * back and fire its content intent to see which screen it would start. AppSession is static, so
 * start clears it before every test and the counts start from zero.
 */
package com.jalnorio.fzxxnew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.AppRun.*;
import static support.CloudDiskSupport.*;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.jalnorio.forum.MessageListFragment;
import com.jalnorio.fzxxnew.cache.MessageDao;
import com.tsinghua.helper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The push receiver, notification cleared, network change, package added/removed, unread badge. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverJobTest {

	Application app;

	@Before
	public void start() {
		server();
		app = RuntimeEnvironment.getApplication();
		AppSession.clearList();
	}

	/** What the push service broadcasts for a custom message: its action, title and the JSON extra. */
	static Intent push(String type, String id) {
		// Mimics the push service's custom-message broadcast. The JSON extra carries the message
		// id as msgPush and the kind as msgTypeId: in these tests "2" is a course message, "1" a
		// system message and "0" a notice.
		Intent i = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		i.putExtra(JPushInterface.EXTRA_TITLE, "推送" + id);
		i.putExtra(JPushInterface.EXTRA_MESSAGE, "内容" + id);
		i.putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgPush\":\"" + id + "\",\"msgTypeId\":\"" + type
				+ "\",\"msgDate\":\"2026-12-15 10:00:00\",\"msgAuthor\":\"教务处\"}");
		return i;
	}

	void deliver(Intent i) {
		app.sendBroadcast(i);
		// Idling lets the receiver run and post its notification before the caller asserts.
		idle(200);
	}

	Notification posted() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifications are posted under the id AppSession.pageSize, so this returns the latest
		// one, or null if none was posted.
		return shadowOf(nm).getNotification(AppSession.pageSize);
	}

	/** The screen a tap on the posted notification opens. */
	Intent opened() throws Exception {
		// Earlier starts are cleared first, so the intent read back is the one the content
		// PendingIntent started.
		shadowOf(app).clearNextStartedActivities();
		posted().contentIntent.send();
		idle(100);
		return shadowOf(app).getNextStartedActivity();
	}

	/** 67 logged in: a course message is stored and its notification opens the main screen on it; a second, other kind opens the message list. */
	@Test
	public void pushWhileLoggedInStoresAndOpensMainScreen() throws Exception {
		MainFragmentActivity main = login();
		deliver(push("2", "p67-course"));
		assertEquals("学历在线", posted().tickerText);
		// The first push sets the unread count to 1.
		assertEquals(1, AppSession.listOffset);
		// Course messages are stored in student1's local message table.
		assertTrue(new MessageDao(app, "student1").existsMessage("p67-course"));
		Intent open = opened();
		assertEquals(MainFragmentActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("fromNoti", false));
		assertEquals("课程消息", open.getStringExtra("title"));

		deliver(push("0", "p67-notice"));
		// A second push of another kind raises the count to 2. With more than one unread, the tap
		// opens the message list instead of a single message.
		assertEquals(2, AppSession.listOffset);
		Intent list = opened();
		assertEquals("messageList", list.getStringExtra("title"));
		// the main screen is running (singleTask): the tap reaches it as a new intent
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, list);
		idle(100);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MessageListFragment);
	}

	/** 67 logged in, one notice: it opens the notice screen with the push id. */
	@Test
	public void noticePushOpensNoticeScreen() throws Exception {
		login();
		deliver(push("0", "p67-only-notice"));
		Intent open = opened();
		// With a single notice unread, the tap opens the notice screen with its push id, and the
		// notice is not stored locally the way course and system messages are.
		assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("p67-only-notice", open.getStringExtra("msgPush"));
		assertFalse(new MessageDao(app, "student1").existsMessage("p67-only-notice"));
	}

	/** 67 logged out: a system message is kept for the last account, and the notification starts the app at the splash screen. */
	@Test
	public void pushWhileLoggedOutOpensSplash() throws Exception {
		login();
		// clearSession logs out but keeps the last account, so the system message is still stored
		// for student1.
		AppSession.clearSession();
		deliver(push("1", "p67-system"));
		assertTrue(new MessageDao(app, "student1").existsMessage("p67-system"));
		Intent open = opened();
		assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
		// need2sys asks the splash to open system messages once the user is logged in.
		assertTrue(open.getBooleanExtra("need2sys", false));
	}

	/** Registration, notification received/opened and rich push are only logged; a push whose extra is not JSON is dropped; with push turned off a message posts nothing. */
	@Test
	public void otherPushActionsAndPushOffPostNothing() {
		login();
		for (String action : new String[] { JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.ACTION_UNREGISTER,
				JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.ACTION_NOTIFICATION_OPENED,
				JPushInterface.ACTION_RICHPUSH_CALLBACK }) {
			// Each action gets registration-id and notification-id extras; none of them may post a
			// notification.
			Intent i = new Intent(action);
			i.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-67");
			i.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
			deliver(i);
		}
		assertNull(posted());
		Intent bad = push("2", "p67-bad");
		bad.putExtra(JPushInterface.EXTRA_EXTRA, "not json");
		// An extra that is not JSON is dropped before the count is raised.
		deliver(bad);
		assertNull(posted());
		assertEquals(0, AppSession.listOffset);
		// Turning off the allowPush preference stops both the notification and the local store.
		app.getSharedPreferences("allowPush", Context.MODE_PRIVATE).edit().putBoolean("allowPush", false).commit();
		deliver(push("2", "p67-off"));
		assertNull(posted());
		assertEquals(0, AppSession.listOffset);
		assertFalse(new MessageDao(app, "student1").existsMessage("p67-off"));
	}

	/** Clearing the notification (its delete intent) resets the unread count, so the next push counts from one. */
	@Test
	public void clearingTheNotificationResetsTheCount() throws Exception {
		login();
		deliver(push("2", "p68-a"));
		assertEquals(1, AppSession.listOffset);
		// The delete intent is what runs when the user clears the notification; it resets the
		// count, so the next push starts again from 1.
		posted().deleteIntent.send();
		idle(200);
		assertEquals(0, AppSession.listOffset);
		deliver(push("1", "p68-b"));
		assertEquals(1, AppSession.listOffset);
	}

	/** The system's connectivity broadcast toasts the network state. */
	@Test
	public void networkChangeToasts() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		deliver(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals("没有可用网络", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		deliver(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals("建立WIFI连接", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		deliver(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals("WIFI连接中断", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * As the system delivers a package broadcast: the manifest's receivers that match it (action and
	 * "package:" data) are made and handed the intent. (Robolectric's sendBroadcast drops the
	 * manifest filters' data part, so it would reach no receiver here.)
	 */
	void deliverPackage(String action, String pkg) throws Exception {
		Intent i = new Intent(action, Uri.parse("package:" + pkg));
		// Checks that exactly one manifest receiver matches the action plus package: data, then
		// builds it with its no-argument constructor and calls onReceive directly.
		java.util.List<android.content.pm.ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(i, 0);
		assertEquals(1, found.size());
		assertEquals(com.jalnorio.fzxxnew.receiver.ApkInstallReceiver.class.getName(), found.get(0).activityInfo.name);
		((android.content.BroadcastReceiver) Class.forName(found.get(0).activityInfo.name).getDeclaredConstructor()
				.newInstance()).onReceive(app, i);
		idle(100);
	}

	/** Another package coming or going starts nothing; the app's own removal tries to start its splash screen. */
	@Test
	public void packageAddedOrRemoved() throws Exception {
		shadowOf(app).clearNextStartedActivities();
		deliverPackage(Intent.ACTION_PACKAGE_ADDED, "org.example.other");
		deliverPackage(Intent.ACTION_PACKAGE_REMOVED, "org.example.other");
		// Another package being added or removed starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
		deliverPackage(Intent.ACTION_PACKAGE_REMOVED, "com.jalnorio.fzxxnew");
		Intent start = shadowOf(app).getNextStartedActivity();
		// Removing the app's own package starts the splash with a MAIN and LAUNCHER intent, as a
		// launcher tap would.
		assertEquals("com.jalnorio.fzxxnew.SplashActivity", start.getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, start.getAction());
		assertTrue(start.hasCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** The unread broadcast sets, adds to and counts down the 消息 tab badge. */
	@Test
	public void unreadBadge() {
		MainFragmentActivity main = login();
		Intent set = new Intent("com.jalnorio.whatyschool.news");
		// unReadNum sets the badge to that number; add=true raises it by one; a broadcast with
		// neither extra lowers it by one; 0 hides the badge as INVISIBLE.
		set.putExtra("unReadNum", 3);
		deliver(set);
		assertEquals(View.VISIBLE, main.tag3Badge.getVisibility());
		assertEquals("3", main.tag3Badge.getText().toString());
		Intent add = new Intent("com.jalnorio.whatyschool.news");
		add.putExtra("add", true);
		deliver(add);
		assertEquals("4", main.tag3Badge.getText().toString());
		deliver(new Intent("com.jalnorio.whatyschool.news")); // one read
		assertEquals("3", main.tag3Badge.getText().toString());
		set.putExtra("unReadNum", 0);
		deliver(set);
		assertEquals(View.INVISIBLE, main.tag3Badge.getVisibility());
	}
}
