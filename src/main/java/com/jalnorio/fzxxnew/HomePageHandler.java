/*
 * Handles home page results on the UI thread for an activity that it holds weakly. Every message
 * first ends the pull-to-refresh, and its code then picks the work. Code 0 parses and caches a
 * loaded page, 4 falls back to cached data after a failure, and 10 and 11 apply a follow or
 * unfollow reply to the friend cache and the follow status. Code 18 removes a deleted dynamic, 20
 * starts another load, and the other codes show a toast or reload the header image. Exceptions,
 * including bad JSON, are only logged.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.fzxxnew.cache.FriendDao;
import com.jalnorio.fzxxnew.domain.Dynamic;
import com.jalnorio.fzxxnew.domain.Friend;
import com.jalnorio.fzxxnew.domain.HomePage;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

class HomePageHandler extends Handler {

    private WeakReference activityRef;

    HomePageHandler(final HomePageActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(final Message msg) {
        HomePageActivity activity = (HomePageActivity) activityRef.get();
        if (activity != null) {
            super.handleMessage(msg);
            // This runs before the switch, so even codes that change no list, such as 6 or 14,
            // stop the refresh indicator.
            activity.dynamicPullList.onRefreshComplete();
            try {
                switch (msg.what) {
                    case 0:
                        activity.progressBar.setVisibility(View.GONE);
                        String json = (String) msg.obj;
                        if (StringUtils.isNotBlank(json)) {
                            // An empty array or object means there is no page data. A placeholder
                            // HomePage is then built once from the user fields the activity
                            // already holds, with attentionStatus "2", so refreshView has
                            // something to show.
                            if ("[]".equals(json) || "{}".equals(json)) {
                                if (null == activity.homePage) {
                                    activity.homePage = new HomePage();
                                    activity.homePage.attentionStatus = "2";
                                    activity.homePage.nick = activity.userName;
                                    activity.homePage.userId = activity.userId;
                                    activity.homePage.userPic = activity.userPic;
                                }
                            } else {
                                // An arg1 of 1 marks a fresh load, so the old dynamics are dropped
                                // before parsing. Any other value keeps them.
                                if (msg.arg1 == 1) {
                                    activity.dynamics.removeAll(activity.dynamics);
                                }
                                activity.parseHomePage(json);
                                // Non-empty replies are also saved for each user, updating the
                                // stored row when one exists and inserting a new one otherwise.
                                if (null != activity.profileCache) {
                                    if (activity.profileCache.existsHomepage(activity.userId)) {
                                        activity.profileCache.updateHomepage(activity.userId, json);
                                    } else {
                                        activity.profileCache.insertHomepage(activity.userId, json);
                                    }
                                }
                            }
                        }
                        // This runs for every code 0 reply, including a blank one, which leaves
                        // the data unchanged.
                        activity.refreshView();
                        break;
                    case 4:
                        activity.progressBar.setVisibility(View.GONE);
                        // msg.obj carries the error text that is shown to the user.
                        Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        // Cached JSON for this user replaces the in-memory dynamics. The view is
                        // redrawn only if a page model exists.
                        if (null != activity.profileCache) {
                            String jsonStr = activity.profileCache
                                    .getHomepageDynamics(activity.userId);
                            activity.dynamics.clear();
                            activity.parseHomePage(jsonStr);
                        }
                        if (null != activity.homePage) {
                            activity.refreshView();
                        }
                        break;
                    case 6:
                        // Reloads the header image from the logged-in user's photo URL.
                        activity.headImage
                                .setImageUrl(AppSession.currentUser.photoUrl);
                        break;
                    case 10:
                        String attentionStr = (String) msg.obj;
                        // The reply must be JSON with a boolean "success" key. A missing key or
                        // bad JSON throws, which is only logged, so the user sees no toast.
                        JSONObject attJson = new JSONObject(attentionStr);
                        if (attJson.getBoolean("success")) {
                            Toast.makeText(activity, "添加关注成功", Toast.LENGTH_SHORT).show();
                            if (activity.userId.equals(activity.userId)) {
                                if (null == activity.friendCache) {
                                    activity.friendCache = new FriendDao(activity,
                                            AppSession.accountName);
                                }
                                // The followed user is added to the local "attention" list only if
                                // absent, so repeated follows insert no duplicates. The cache is
                                // created on first use for the current account.
                                if (!activity.friendCache.existsFriend(activity.userId,
                                        "attention")) {
                                    Friend friend = new Friend();
                                    friend.id = activity.userId;
                                    friend.userName = activity.userName;
                                    activity.friendCache.insertFriend(friend, "attention");
                                }
                                // Status "1" marks the user as followed. Unfollowing sets "0", and
                                // the empty-page placeholder uses "2".
                                activity.homePage.attentionStatus = "1";
                                activity.refreshView();
                            }
                        } else {
                            Toast.makeText(activity, "添加关注失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 11:
                        String unAttentionStr = (String) msg.obj;
                        JSONObject unAttJson = new JSONObject(unAttentionStr);
                        if (unAttJson.getBoolean("success")) {
                            Toast.makeText(activity, "取消关注成功", Toast.LENGTH_SHORT).show();
                            if (activity.userId.equals(activity.userId)) {
                                if (null == activity.friendCache) {
                                    activity.friendCache = new FriendDao(activity,
                                            AppSession.accountName);
                                }
                                // Unfollowing deletes the local "attention" row only when one is
                                // present.
                                if (activity.friendCache.existsFriend(activity.userId,
                                        "attention")) {
                                    activity.friendCache.deleteFriend(activity.userId,
                                            "attention");
                                }
                                activity.homePage.attentionStatus = "0";
                                activity.refreshView();
                            }
                        } else {
                            Toast.makeText(activity, "取消关注失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 14:
                        Toast.makeText(activity, "添加关注失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 15:
                        Toast.makeText(activity, "取消关注失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 17:
                        Toast.makeText(activity, "删除动态失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 18:
                        // msg.obj is the id of the deleted dynamic. The first matching dynamic is
                        // removed from the list and from the photo cache, the view is redrawn, and
                        // the loop stops.
                        String dynamicId = (String) msg.obj;
                        Toast.makeText(activity, "删除动态成功", Toast.LENGTH_SHORT).show();
                        Iterator<Dynamic> it = activity.dynamics.iterator();
                        while (it.hasNext()) {
                            Dynamic dynamic = it.next();
                            if (dynamic.id.equals(dynamicId)) {
                                activity.dynamics.remove(dynamic);
                                if (null != activity.photoCache) {
                                    activity.photoCache.deleteDynamic(dynamic.id);
                                }
                                activity.refreshView();
                                // The break right after the removal stops the loop before the
                                // iterator is used again.
                                break;
                            }
                        }
                        break;
                    case 20:
                        // Starts another load with the current lastTime and userId, the same call
                        // that a pull-down makes.
                        activity.loadDynamicsAsync(activity.lastTime, activity.userId);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.e("HomePageActivity", e.toString());
            }
        }
    }
}
