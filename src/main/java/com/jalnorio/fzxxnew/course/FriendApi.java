/*
 * Wraps the server calls for friends, attentions, comments and dynamics. Each public method builds
 * form parameters from the signed-in account in AppSession and sends one blocking request through
 * HttpUtil. Results and failures go to the Handler passed to the constructor, using what codes
 * that differ per method. Friend lists are parsed into a fresh list, then swapped into or appended
 * to the caller's list by a Runnable posted to that handler, so the caller's list changes only on
 * the handler's thread. parseFriends also writes every parsed friend into a FriendDao cache that
 * is created on first use.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.cache.FriendDao;
import com.jalnorio.fzxxnew.domain.Friend;
import com.jalnorio.fzxxnew.domain.Review;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendApi {

    /**
     * Passed to every HttpUtil call, and to the FriendDao when the cache is built.
     */
    private Context context;

    /**
     * Created lazily by the first parseFriends call whose reply has success true, then reused for
     * the life of this object.
     */
    private FriendDao friendCache;

    /**
     * Receives every outcome. The same what value can mean different things in different methods:
     * for example, 7 is a search failure in searchFriends but a posted comment in postComment.
     */
    private Handler handler;


    /**
     * Replaces a shown list with a parsed page and hands the handler what, in one step on the
     * handler's (main) thread, where the list view reads the list.
     */
    private class ListSwap implements Runnable {
        /**
         * list is the caller's live list and page is a separately parsed list, so list is only
         * touched once parsing has fully succeeded.
         */
        final ArrayList<Friend> list, page;
        final int what;

        ListSwap(ArrayList<Friend> list, ArrayList<Friend> page, int what) {
            this.list = list;
            this.page = page;
            this.what = what;
        }

        /**
         * Clearing before adding leaves list equal to page. dispatchMessage runs handleMessage
         * right away inside this same Runnable, so the handler sees the new contents with no other
         * queued message run in between.
         */
        public void run() {
            list.clear();
            list.addAll(page);
            handler.dispatchMessage(handler.obtainMessage(what));
        }
    }

    /**
     * Loads the stored account only when AppSession has no user. Every method then reads
     * AppSession.currentUser and sites[0], so it needs a signed-in user with at least one site.
     */
    public FriendApi(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        if (AppSession.currentUser == null) {
            AppSession.loadAccount(context);
        }
    }


    /**
     * Sends the dynamicID, type and pageSize query and posts the raw reply string as what 1.
     * Timeouts and other errors post what 24 with a text.
     */
    public void fetchDynamic(final int offset, int pageSize, String studentId, String type, String dynamicId) {

        // These are built before the try, so a null user or an empty sites array throws to the
        // caller rather than becoming a what 24 message.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("loginToken", AppSession.currentUser.loginToken));
        params.add(new BasicNameValuePair("loginID", AppSession.currentUser.loginId));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("pageSize", "" + pageSize));
        params.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
        params.add(new BasicNameValuePair("dynamicID", dynamicId));
        try {
            // This URL is only logged; the request itself is sent with params.
            String url = ServerUrls.getDynamicsUrl + "?loginToken=" + AppSession.currentUser.loginToken + "&dynamicID=" + dynamicId + "&loginID=" + AppSession.currentUser.loginId + "&pageSize=" + pageSize
                    + "&type=" + type + "&siteCode=" + AppSession.currentUser.sites[0].siteCode;
            AppLog.verbose("_request", url);
            String str = HttpUtil.sendRequest(ServerUrls.getDynamicsUrl, params, context, true);
            AppLog.writeLogFile("获取单条", str);
            // The reply is passed on unparsed, so the receiver must handle blank or failed JSON
            // itself.
            handler.obtainMessage(1, str).sendToTarget();
        } catch (ConnectTimeoutException e) {
            new Message();
            handler.obtainMessage(24, "请求超时，请稍后重试").sendToTarget();
        } catch (SocketTimeoutException e) {
            handler.obtainMessage(24, "请求超时，请稍后重试").sendToTarget();
        } catch (Exception e) {
            handler.obtainMessage(24, "请求失败，请稍后重试").sendToTarget();
            e.printStackTrace();
        }
    }


    /**
     * Looks up friends by name, sending offset as pageNum and limit as pageSize. On success,
     * friends is replaced by the parsed page and what 8 is signalled. A blank or "[]" body, a
     * timeout or any other error all give what 7; the last two carry a text in obj.
     */
    public void searchFriends(int offset, int limit, final String keyword, final ArrayList<Friend> friends) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("loginToken", AppSession.currentUser.loginToken));
        params.add(new BasicNameValuePair("loginID", AppSession.currentUser.loginId));
        params.add(new BasicNameValuePair("searchName", keyword));
        params.add(new BasicNameValuePair("pageNum", String.valueOf(offset)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(limit)));
        params.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
        try {
            String response = HttpUtil.sendRequest(ServerUrls.searchFriendsUrl, params, context, true);
            AppLog.verbose("_request", ServerUrls.searchFriendsUrl + "?loginToken=" + AppSession.currentUser.loginToken + "&loginID=" + AppSession.currentUser.loginId + "&siteCode=" + AppSession.currentUser.sites[0].siteCode
                    + "&pageSize=" + String.valueOf(limit) + "&pageNum=1&searchName=" + keyword);
            // For example, a body of exactly "[]" skips parsing and sends an empty what 7 with no
            // obj, so friends keeps its old contents.
            if (StringUtils.isNotBlank(response) && !"[]".equals(response)) {
                // If parsing throws partway, what=7 is posted and friends is left as it was.
                final ArrayList<Friend> page = new ArrayList<Friend>();
                parseFriends(response, page, "find");
                handler.post(new ListSwap(friends, page, 8));
            } else {
                handler.sendEmptyMessage(7);
            }
        } catch (ConnectTimeoutException | SocketTimeoutException e) {
            handler.obtainMessage(7, "请求超时，请稍后重试").sendToTarget();

        } catch (Exception e) {
            handler.obtainMessage(7, "获取推荐，请稍后重试\n").sendToTarget();
            AppLog.error("FindFriend", "Exception:" + e.toString());
        }
    }


    /**
     * Always asks for page 1. Success replaces dataSource and signals what 0. An empty reply gives
     * what 2, and errors give what 4 with a text.
     */
    public void loadRecommendations(int limit, final ArrayList<Friend> dataSource) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("loginToken", AppSession.currentUser.loginToken));
        params.add(new BasicNameValuePair("loginID", AppSession.currentUser.loginId));
        params.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(limit)));
        params.add(new BasicNameValuePair("pageNum", "1"));
        try {
            String str = HttpUtil.sendRequest(ServerUrls.getRecommendFriendsUrl, params, context, true);
            AppLog.verbose("_request", ServerUrls.getRecommendFriendsUrl + "?loginToken=" + AppSession.currentUser.loginToken + "&loginID=" + AppSession.currentUser.loginId + "&siteCode=" + AppSession.currentUser.sites[0].siteCode + "&pageSize=" + String.valueOf(limit) + "&pageNum=1");
            if (StringUtils.isNotBlank(str) && (!"[]".equals(str))) {
                final ArrayList<Friend> page = new ArrayList<Friend>();
                parseFriends(str, page, "recommend");
                handler.post(new ListSwap(dataSource, page, 0));
            } else {
                handler.sendEmptyMessage(2);
            }
        } catch (ConnectTimeoutException | SocketTimeoutException e) {
            handler.obtainMessage(4, "请求超时，请稍后重试").sendToTarget();
        } catch (Exception e) {
            handler.obtainMessage(4, "获取推荐，请稍后重试\n").sendToTarget();
            AppLog.error("FindFriend", "Exception:" + e.toString());
        }
    }


    /**
     * Posts the raw server reply as what 10 without checking its success flag; errors give what 14
     * with a text.
     */
    public void addAttention(final String friendId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("loginID", AppSession.currentUser.loginId));
        params.add(new BasicNameValuePair("loginToken", AppSession.currentUser.loginToken));
        params.add(new BasicNameValuePair("friendID", friendId));
        params.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
        try {
            String response = HttpUtil.sendRequest(ServerUrls.addAttentionUrl, params, context, true);
            AppLog.verbose("_request", ServerUrls.addAttentionUrl + "?loginID=" + AppSession.currentUser.loginId + "&loginToken=" + AppSession.currentUser.loginToken + "&friendID=" + friendId
                    + "&siteCode=" + AppSession.currentUser.sites[0].siteCode);
            AppLog.writeLogFile("添加關注", response);
            handler.obtainMessage(10, response).sendToTarget();
        } catch (ConnectTimeoutException | SocketTimeoutException e) {
            handler.obtainMessage(14, "请求超时，请稍后重试").sendToTarget();
        } catch (Exception e) {
            handler.obtainMessage(14, "添加关注失败，请稍后重试\n").sendToTarget();
        }
    }


    /**
     * Page 0 replaces friends and any other page appends to it; both paths signal what 20. There
     * is no blank check here, unlike the search calls, so an empty body fails in the JSONObject
     * constructor and posts what 24.
     */
    public void loadAttentions(String siteCode, int page, int pageSize, final ArrayList<Friend> friends) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("loginToken", AppSession.currentUser.loginToken));
        params.add(new BasicNameValuePair("loginID", AppSession.currentUser.loginId));
        params.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
        params.add(new BasicNameValuePair("pageNum", "" + page));
        params.add(new BasicNameValuePair("pageSize", "" + pageSize));

        try {
            String response = HttpUtil.sendRequest(ServerUrls.getMyAttentionUrl, params, context, true);
            AppLog.verbose("_request", ServerUrls.getMyAttentionUrl + "?loginToken=" + AppSession.currentUser.loginToken + "&loginID=" + AppSession.currentUser.loginId + "&siteCode=" + AppSession.currentUser.sites[0].siteCode
                    + "&pageSize=" + String.valueOf(pageSize) + "&pageNum=" + page);
            final ArrayList<Friend> items = new ArrayList<Friend>();
            parseFriends(response, items, "attention");
            // For example, page 0 with three parsed items leaves friends holding exactly those
            // three, while page 2 adds them after the existing entries. A reply with success false
            // parses to no items, so page 0 then empties the list.
            if (page == 0) {
                handler.post(new ListSwap(friends, items, 20));
            } else {
                // Appending is also posted, so the caller's list is changed only on the handler's
                // thread.
                handler.post(new Runnable() {
                    public void run() {
                        friends.addAll(items);
                        handler.dispatchMessage(handler.obtainMessage(20));
                    }
                });
            }
        } catch (ConnectTimeoutException | SocketTimeoutException e) {
            handler.obtainMessage(24, "请求超时，请稍后重试").sendToTarget();
        } catch (Exception e) {
            handler.obtainMessage(24, "请求失败，请稍后重试").sendToTarget();
            AppLog.error("FindFriend", e.toString());
        }
    }


    /**
     * Uses sendFormRequest with studentID, moreSize, time, type and loginType, without the login
     * token. The raw reply is posted as what 0; errors post what 4 with a text.
     */
    public void loadMoreDynamics(String studentID, int showSize, String sendTime, String type, ArrayList list) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("studentID", studentID));
        params.add(new BasicNameValuePair("moreSize", "" + showSize));
        params.add(new BasicNameValuePair("time", sendTime));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("loginType", AppSession.currentUser.loginType));

        try {
            String str = HttpUtil.sendFormRequest(ServerUrls.getDynamicsUrl, params, context, true);
            if (StringUtils.isNotBlank(str) && !"[]".equals(str)) {
                // Calling removeAll with the list itself empties it. This runs on the calling
                // thread, only for type "1" and a reply that is neither blank nor "[]", and before
                // the reply is sent to the handler.
                if ("1".equals(type)) {
                    list.removeAll(list);
                }
            }

            AppLog.info("FindFriend", "dynamic: " + str);

            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = str;
            handler.sendMessage(msg);
        } catch (ConnectTimeoutException e) {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = "连接超时，请您稍候重试";
            handler.sendMessage(msg);
        } catch (SocketTimeoutException e) {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = "连接超时，请您稍候重试";
            handler.sendMessage(msg);
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = "连接失败，请您稍候重试";
            handler.sendMessage(msg);
            e.printStackTrace();
            AppLog.error("FindFriend", e.toString());
        }
    }


    /**
     * Here loginID comes from the argument, not from the session. On success true, type "0" posts
     * what 18 and type "1" posts what 19, each carrying dynamicId; any other type posts nothing. A
     * false flag or any error posts what 17.
     */
    public void deleteDynamic(final String loginId, final String dynamicId, final String type) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("loginID", loginId));
        params.add(new BasicNameValuePair("loginToken", AppSession.currentUser.loginToken));
        params.add(new BasicNameValuePair("dynamicID", dynamicId));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
        try {
            String response = HttpUtil.sendRequest(ServerUrls.deleteDynamicUrl, params, context, true);
            AppLog.verbose("_request", response);
            // A blank or non-JSON reply throws here and is reported as what 17.
            JSONObject status = new JSONObject(response);
            if (status.getBoolean("success")) {
                if ("0".equals(type)) {
                    handler.obtainMessage(18, dynamicId).sendToTarget();
                } else if ("1".equals(type)) {
                    handler.obtainMessage(19, dynamicId).sendToTarget();
                }
            } else {
                handler.obtainMessage(17, "删除动态失败").sendToTarget();
            }
        } catch (ConnectTimeoutException | SocketTimeoutException e) {
            handler.obtainMessage(17, "请求超时，请稍后重试").sendToTarget();

        } catch (Exception e) {
            handler.obtainMessage(17, "删除动态失败").sendToTarget();
            AppLog.error("FindFriend", "Exception:" + e.toString());
        }
    }


    /**
     * Publishes a comment as a multipart post with no files. On success, the server's commentID is
     * combined with the session user into a Review sent as what 7. A blank reply, success false,
     * or any exception sends an empty what 8.
     */
    public void postComment(String dynamicId, String comContent, String id, String userName, boolean isAt) {
        try {
            // The mention array is always built but is only sent as toFriends when isAt is true.
            JSONArray ats = new JSONArray();
            JSONObject at = new JSONObject();
            at.put("userId", "\"" + id).put("userName", userName);
            ats.put(at);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            if (isAt) {
                params.add(new BasicNameValuePair("toFriends", ats.toString()));
            }
            params.add(new BasicNameValuePair("loginToken", AppSession.currentUser.loginToken));
            // In this request loginID is filled from userId, while the other calls use loginId.
            params.add(new BasicNameValuePair("loginID", AppSession.currentUser.userId));
            params.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
            params.add(new BasicNameValuePair("dynamicID", dynamicId));
            params.add(new BasicNameValuePair("commentContent", comContent));

            AppLog.verbose("_request", ServerUrls.publishCommentUrl + "?loginToken=" + AppSession.currentUser.loginToken + "?loginID=" + AppSession.currentUser.userId + "?siteCode=" + AppSession.currentUser.sites[0].siteCode
                    + "&dynamicID=" + dynamicId + "&commentContent=" + comContent + "&toFriends=" + ats.toString());
            String response = HttpUtil.postMultipartWithFiles(ServerUrls.publishCommentUrl, params, null, context);
            AppLog.writeLogFile("回复评论", response);
            if (StringUtils.isNotBlank(response)) {
                JSONObject status = new JSONObject(response);
                if (status.getBoolean("success")) {
                    JSONObject info = status.getJSONObject("info");
                    String commentID = info.getString("commentID");
                    Review review = new Review();
                    review.comId = commentID;
                    review.comContent = comContent;
                    review.comUserName = AppSession.currentUser.loginName;
                    review.comUserId = AppSession.currentUser.loginId;
                    review.comUserPic = AppSession.currentUser.avatar;
                    review.isCanDel = "1";
                    Friend atFriend = new Friend();
                    atFriend.id = id;
                    atFriend.userName = userName;
                    // only mention a friend other than the current user
                    if (!atFriend.id.equals(AppSession.currentUser.userId) && isAt) {
                        review.atFriend = atFriend;
                    }
                    handler.obtainMessage(7, review).sendToTarget();
                } else {
                    handler.sendEmptyMessage(8);
                }
            } else {
                handler.sendEmptyMessage(8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(8);
        }
    }


    /**
     * Reads info.item from a reply whose success is true and appends one Friend per element to
     * source, in server order; a false flag adds nothing and touches no cache. A missing key or
     * non-JSON text throws JSONException and may leave source half-filled, which is why callers
     * parse into a fresh list.
     */
    public void parseFriends(String response, ArrayList<Friend> source, String type) throws JSONException {

        JSONObject status = new JSONObject(response);
        if (status.getBoolean("success")) {
            JSONObject info = status.getJSONObject("info");
            JSONArray arr = (JSONArray) info.get("item");
            if (friendCache == null) {
                friendCache = new FriendDao(context, AppSession.accountName);
            }
            for (int i = 0; i < arr.length(); i++) {
                Friend f = new Friend();
                JSONObject obj = arr.getJSONObject(i);
                f.id = obj.getString("loginID");
                f.userPic = obj.getString("userPic");
                f.userName = obj.getString("userName");
                String statu = obj.getString("status");
                // A status that is not an integer, such as "abc", becomes 0 instead of failing the
                // whole page; "2" gives 2.
                try {
                    f.status = Integer.valueOf(statu);
                } catch (NumberFormatException e) {
                    f.status = 0;
                }
                f.type = "attention";
                source.add(f);
                // An id already cached under this type goes through updateFriend; otherwise
                // insertFriend is used.
                if (friendCache != null) {
                    if (friendCache.existsFriend(f.id, type)) {
                        friendCache.updateFriend(f.id, f, type);
                    } else {
                        friendCache.insertFriend(f, type);
                    }
                }
            }
        }
    }


    /**
     * Posts the raw reply as what 11 without checking its success flag; errors post what 15 with a
     * text. Unlike addAttention, it also sends loginType.
     */
    public void cancelAttention(String friendId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("loginID", AppSession.currentUser.loginId));
        params.add(new BasicNameValuePair("friendID", friendId));
        params.add(new BasicNameValuePair("loginType", AppSession.currentUser.loginType));
        params.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
        params.add(new BasicNameValuePair("loginToken", AppSession.currentUser.loginToken));
        try {
            String response = HttpUtil.sendRequest(ServerUrls.cancelAttentionUrl, params, context, true);
            AppLog.verbose("_request", ServerUrls.cancelAttentionUrl + "?loginID=" + AppSession.currentUser.loginId + "&loginToken=" + AppSession.currentUser.loginToken + "&friendID=" + friendId
                    + "&siteCode=" + AppSession.currentUser.sites[0].siteCode);
            AppLog.writeLogFile("取消關注", response);
            Message msg = Message.obtain();
            handler.obtainMessage(11, response).sendToTarget();
        } catch (ConnectTimeoutException | SocketTimeoutException e) {
            handler.obtainMessage(15, "请求超时，请稍后重试").sendToTarget();
        } catch (Exception e) {
            handler.obtainMessage(15, "取消关注成功，请稍后重试\n").sendToTarget();
            AppLog.error("FindFriend", "Exception:" + e.toString());
        }
    }


}
