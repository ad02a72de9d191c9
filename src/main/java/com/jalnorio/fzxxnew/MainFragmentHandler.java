/*
 * Routes messages from MainFragmentActivity's background work onto the UI thread and updates
 * badges, dots, alerts and storage choices there. It drops messages once the activity is gone or
 * finishing. Any exception in a branch is logged, not thrown, so a bad payload does not crash the
 * main screen.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;

import com.jalnorio.fzxxnew.course.AppLog;

import java.lang.ref.WeakReference;

import org.apache.commons.lang3.StringUtils;

/**
 * The static handler of MainFragmentActivity that its fragments, receivers and loaders post to.
 * 0 newest friend dynamic (lights the 动态 dot), 1 unread count in arg1, 2 and 11 new-version dot,
 * 7 and 8 recount the badges, 10 token expired, 15 and 16 storage roots found, 18 asset copy
 * error, 5000 local server (re)started. The activity is held weakly.
 */
class MainFragmentHandler extends Handler {

	/**
	 * A weak reference lets the activity be collected even while messages for it are still queued.
	 */
	private final WeakReference activityRef;

	MainFragmentHandler(MainFragmentActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		MainFragmentActivity activity = (MainFragmentActivity) activityRef.get();
		// Late messages are dropped once the activity has been collected or is finishing, because
		// its views may no longer be valid.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		super.handleMessage(msg);
		try {
			switch (msg.what) {
			case 0:
				// the dynamics reply is a JSON array; user info (a User) needs nothing here
				if (msg.obj instanceof String) {
					String json = (String) msg.obj;
					// An empty reply, blank or "[]", has no publish date to compare, so the badge
					// stays as it is.
					if (StringUtils.isNotBlank(json) && !"[]".equals(json)) {
						activity.updateNewsBadge(activity.getPublishDate(json), activity.lastDate);
					}
				}
				break;
			case 1:
				// arg1 is taken as the full unread count and goes through the same display rule as
				// the broadcast receiver, so zero hides the badge.
				UnreadMessageReceiver.showCount(activity.tag3Badge, msg.arg1);
				break;
			case 2:
			case 11:
				activity.updateNoticeDot();
				break;
			case 7:
			case 8:
				// Until the message helper exists, only the notice dot is refreshed.
				if (activity.messageHelper != null) {
					UnreadMessageReceiver.showCount(activity.tag3Badge,
							activity.messageHelper.countUnread());
				}
				activity.updateNoticeDot();
				break;
			case 10:
				activity.showAlert("您的登录已失效，请重新登录");
				break;
			case 15:
			case 16:
				activity.updateChecker.selectStoragePath();
				break;
			case 18:
				ErrorNotifier.getInstance().saveCrashExceptionLogFile("拷贝文件出错\n" + msg.obj);
				break;
			case 5000:
				// The settings-saved step runs only while the progress dialog is still showing.
				if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
					activity.onSettingsSaved();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Any failure in a branch, such as a wrong payload type, is logged under the
			// activity's tag.
			AppLog.error("MainFragmentActivity", e.toString());
		}
	}
}
