/*
 * Applies find-friend results to the recommendation and search lists on the UI thread. Each result
 * case first ends the pull-to-refresh on the list it concerns and hides the progress bar. Codes 0
 * and 2 serve the recommendation list, 7 and 8 the search list, 4 is a load failure, and 11 only
 * shows the keyboard. The activity is held weakly, so late messages are ignored once it is gone,
 * and exceptions are only logged.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.keyboard.InputMethodUtils;

import java.lang.ref.WeakReference;

class FindFriendHandler extends Handler {

    private WeakReference activityRef;

    FindFriendHandler(final FindFriendActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(final Message msg) {
        FindFriendActivity activity = (FindFriendActivity) activityRef.get();
        if (activity != null) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 0:
                        activity.friendList.onRefreshComplete();
                        activity.progressBar.setVisibility(View.GONE);
                        // The data comes from the activity's shared friends list, not from msg,
                        // and the list is redrawn only when that list exists.
                        if (null != activity.friends) {
                            activity.refreshFriendList();
                        }
                        break;
                    case 2:
                        activity.friendList.onRefreshComplete();
                        activity.progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, "推荐好友为空", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        activity.friendList.onRefreshComplete();
                        activity.progressBar.setVisibility(View.GONE);
                        // On failure the error text is logged. When a local cache exists, the
                        // recommendations are replaced with the cached "recommend" rows so the
                        // list still shows something.
                        AppLog.error("FindFriendActivity", ((String) msg.obj).toString());
                        if (null != activity.userCache) {
                            activity.friends.clear();
                            activity.friends.addAll(activity.userCache.queryFriends("recommend"));
                            activity.refreshFriendList();
                        }
                        break;
                    case 7:
                        // Codes 7 and 8 end the refresh on searchList rather than on friendList.
                        activity.searchList.onRefreshComplete();
                        activity.progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, "搜索的好友为空", Toast.LENGTH_SHORT).show();
                        break;
                    case 8:
                        activity.searchList.onRefreshComplete();
                        activity.progressBar.setVisibility(View.GONE);
                        // Like case 0, the results are read from the shared searchResults list,
                        // not from msg.
                        if (null != activity.searchResults) {
                            activity.refreshSearchList();
                        }
                        break;
                    case 11:
                        InputMethodUtils.showKeyboard(activity);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.e("FindFriendActivity", e.toString());
            }
        }
    }
}
