/*
 * Applies fans-page results on the UI thread. Page replies replace or extend the list, a cache
 * load only redraws it, and errors show a toast. A follow-back reply marks the matching fan as
 * mutual and stores that fan in the attention cache.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.domain.Friend;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * UI handler of MyFansActivity: 0 raw reply of a page, 1 cached fans loaded, 4 error text;
 * 10 and 14 are FriendApi.addAttention's reply and failure for the fan in searchKey. The
 * activity is held weakly.
 */
class MyFansHandler extends Handler {

	private final WeakReference activityRef;

	MyFansHandler(MyFansActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		MyFansActivity activity = (MyFansActivity) activityRef.get();
		if (activity == null) {
			return;
		}
		super.handleMessage(msg);
		try {
			switch (msg.what) {
			case 0:
				activity.refreshList.onRefreshComplete();
				activity.progressBar.setVisibility(View.GONE);
				// arg1 1 marks a reply that replaces the list. Removing all of the list from
				// itself simply empties it before the new page is parsed.
				if (msg.arg1 == 1) {
					activity.friends.removeAll(activity.friends);
				}
				activity.parseFriends((String) msg.obj);
				activity.updateList();
				break;
			case 1:
				activity.updateList();
				break;
			case 4:
				activity.refreshList.onRefreshComplete();
				activity.progressBar.setVisibility(View.GONE);
				Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				activity.updateList();
				break;
			case 10:
				// The reply must be JSON with a boolean "success"; a missing key or non-JSON text
				// throws, and the catch below logs it.
				if (new JSONObject((String) msg.obj).getBoolean("success")) {
					Toast.makeText(activity, "添加关注成功", Toast.LENGTH_SHORT).show();
					for (Object obj : activity.friends) {
						Friend friend = (Friend) obj;
						// searchKey holds the id of the fan just followed back; every matching row
						// is updated.
						if (friend.id.equals(activity.searchKey)) {
							// a fan followed back: both follow each other now
							friend.status = 2;
							// The existence check keeps the same fan from being stored twice under
							// "attention".
							if (activity.friendCache != null
									&& !activity.friendCache.existsFriend(friend.id, "attention")) {
								activity.friendCache.insertFriend(friend, "attention");
							}
						}
					}
					activity.updateList();
				} else {
					Toast.makeText(activity, "添加关注失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 14:
				Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			AppLog.error("MyFansActivity", e.toString());
		}
	}
}
