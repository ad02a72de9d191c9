/*
 * Applies page replies and errors to MyAttentionActivity's list on the UI thread. A reply is
 * parsed into friends and the list is redrawn. On an error the cached followed users are merged in
 * instead. Either way the pull-to-refresh spinner and the progress bar are stopped first.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.domain.Friend;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * UI handler of MyAttentionActivity: 0 carries the raw reply of a page, 4 an error text; on an
 * error the followed users kept in the friend cache are shown instead. The activity is held
 * weakly.
 */
class MyAttentionHandler extends Handler {

	private final WeakReference activityRef;

	MyAttentionHandler(MyAttentionActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		MyAttentionActivity activity = (MyAttentionActivity) activityRef.get();
		// Unlike the detail handler, this also runs while the activity is finishing, and returns
		// only once it has been collected.
		if (activity == null) {
			return;
		}
		super.handleMessage(msg);
		try {
			switch (msg.what) {
			case 0:
				activity.refreshList.onRefreshComplete();
				activity.progressBar.setVisibility(View.GONE);
				// arg1 1 marks a reply that replaces the list, so existing rows are dropped before
				// parsing. Any other value appends a page.
				if (msg.arg1 == 1) {
					activity.friends.clear();
				}
				activity.parseFriends((String) msg.obj);
				activity.updateList();
				break;
			case 4:
				activity.refreshList.onRefreshComplete();
				activity.progressBar.setVisibility(View.GONE);
				Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				if (activity.friendCache != null) {
					// Only cache entries stored under "attention" are merged here.
					ArrayList cached = activity.friendCache.queryFriends("attention");
					for (int i = 0; i < cached.size(); i++) {
						Friend friend = (Friend) cached.get(i);
						// Ids already in the list are skipped, so repeated errors do not duplicate
						// rows.
						if (!activity.containsFriend(friend.id)) {
							activity.friends.add(friend);
						}
					}
				}
				activity.updateList();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			AppLog.error("MyAttentionActivity", e.toString());
		}
	}
}
