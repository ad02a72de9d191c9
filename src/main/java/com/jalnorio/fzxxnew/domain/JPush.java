/*
 * Talks to the message service for the logged-in user. It fetches one message, fetches the message
 * list and merges it with a local PushMessageManager store, counts messages, and registers the
 * device. Every request goes through HttpUtil.sendFormRequest with ids and tokens read from
 * AppSession.currentUser, so a user must be logged in first. The list, count and register calls
 * also read sites[0], which must exist. getMessage and getMsgList let any failure escape unchanged
 * through rethrow, while getMsgNum, regist, unregist and update catch their failures and carry on.
 */
package com.jalnorio.fzxxnew.domain;

import android.content.Context;
import android.util.Log;

import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.cache.PushMessageManager;
import com.jalnorio.fzxxnew.course.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class JPush {
    private PushMessageManager db;
    private Context context ;
    private static final String TAG = "JPush";
    /**
     * Leaves db null, which makes getMsgList do nothing; use the two-argument constructor when the
     * list must be loaded and cached.
     */
    public JPush(Context context) {
        this.context = context;
        this.db = null;

    }

    public JPush(Context context, PushMessageManager pmm) {
        this.context = context;
        this.db = pmm;

    }

    public JPushItem getMessage(String msgID) {
        try {

            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("userID", AppSession.currentUser.userId));
            nameValuePairs.add(new BasicNameValuePair("loginToken", AppSession.currentUser.loginToken));
            nameValuePairs.add(new BasicNameValuePair("msgId", msgID));

            String urlPath = "http://inside.lms.example/fzxxzx/getMessageInfo.action";

            String responseData = HttpUtil.sendFormRequest(urlPath,
                    nameValuePairs, context, true);

            // msgId, msgTitle, msgContent and msgRead are required: getString and getBoolean throw
            // JSONException when one is missing, and that exception reaches the caller unchanged
            // through rethrow, while msgDate and msgAuthor fall back to empty strings.
            JSONObject jsonObject = new JSONObject(responseData);
            JPushItem msg = new JPushItem();
            msg.id = jsonObject.getString("msgId");
            msg.title = jsonObject.getString("msgTitle");
            if (jsonObject.has("msgDate")) {
                msg.date = jsonObject.getString("msgDate");

            }else {
                msg.date = "";
            }

            if (jsonObject.has("msgAuthor")) {
                msg.author = jsonObject.getString("msgAuthor");
            }else {
                msg.author = "";
            }
            msg.content = jsonObject.getString("msgContent");
            msg.isRead = jsonObject.getBoolean("msgRead");

            return msg;

        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public void getMsgList(List<JPushItem> list) {
        // Without a store nothing is requested and the caller's list is left untouched.
        if (db != null) {
            try {
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("userID",
                        AppSession.currentUser.userId));
                nameValuePairs.add(new BasicNameValuePair("loginToken",
                        AppSession.currentUser.loginToken));
                nameValuePairs.add(new BasicNameValuePair("siteCode",
                        AppSession.currentUser.sites[0].siteCode));

                String urlPath = "http://inside.lms.example/fzxxzx/getMessageList.action";

                String responseData = HttpUtil.sendFormRequest(urlPath,
                        nameValuePairs, context, true);

                JSONObject object = new JSONObject(responseData);
                JSONArray jsonArray = object.getJSONArray("messages");

                // The list is cleared only after the response parsed and held a messages array, so
                // a failed request keeps the old contents, though a failure inside the loop below
                // leaves the list partly filled.
                list.clear();

                List<JPushItem> dbList = new ArrayList<JPushItem>();
                HashMap<String, Integer> dbMap = new HashMap<String, Integer>();
                List<JPushItem> newList = new ArrayList<JPushItem>();
                // Fills dbList with the stored messages and dbMap with each stored id mapped to
                // its index in dbList.
                db.loadPushMessages(dbList, dbMap);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JPushItem item = new JPushItem();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    item.id = jsonObject.getString("msgId");
                    item.title = jsonObject.getString("msgTitle");
                    if (jsonObject.has("msgDate")){
                        item.date = jsonObject.getString("msgDate");
                    }else {
                        item.date = "";
                    }

                    if (jsonObject.has("msgAuthor")) {
                        item.author = jsonObject.getString("msgAuthor");
                    }else {
                        item.author = "";
                    }
                    item.content = jsonObject.getString("msgContent");

                    // For a stored message the local read flag wins over the server's msgRead, and
                    // removing the id makes a repeated id later in the same response count as new;
                    // example: the server sends A and B and the store holds A marked read, so A
                    // keeps read=true from the store while B takes msgRead and is queued in
                    // newList.
                    if (dbMap.containsKey(item.id)) {
                        JPushItem dbItem = dbList.get(dbMap.get(item.id));
                        item.isRead = dbItem.isRead;
                        dbMap.remove(item.id);
                    } else {
                        item.isRead = jsonObject.getBoolean("msgRead");
                        newList.add(item);
                    }
                    list.add(item);
                }
                // Only messages that were not found in dbMap are written, with the read flag
                // stored as 1 or 0.
                for (int i = 0; i < newList.size(); i++) {
                    JPushItem item = newList.get(i);
                    int isRead = 0;
                    if (item.isRead) {
                        isRead = 1;
                    }
                    // Checked again against the store itself, so an id that already has a row,
                    // such as a repeated id from the response, is updated instead of inserted
                    // twice.
                    if (!db.existsPushMessage(item.id)) {
                        db.insertPushMessage(item.id,
                                item.title,
                                item.author,
                                item.date,
                                item.content, isRead);
                    }else {
                        db.updatePushMessage(item.id, item, isRead);
                    }
                }
                dbMap.clear();
                dbList.clear();
                newList.clear();

            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

    }

    /**
     * Issues the same list request as getMsgList but only measures the reply; it touches no store
     * and reports 0 on any Exception.
     */
    public int getMsgNum() {
        int count = 0;
        try {
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("userID",
                    AppSession.currentUser.userId));
            nameValuePairs.add(new BasicNameValuePair("loginToken",
                    AppSession.currentUser.loginToken));
            nameValuePairs.add(new BasicNameValuePair("siteCode",
                    AppSession.currentUser.sites[0].siteCode));

            String urlPath = "http://inside.lms.example/fzxxzx/getMessageList.action";
            String responseData = HttpUtil.sendFormRequest(urlPath,
                    nameValuePairs, context, true);

            JSONObject object = new JSONObject(responseData);
            // The count is the raw array length, read and unread messages alike.
            count = object.getJSONArray("messages").length();

        } catch (Exception e) {
            // on any failure the count stays 0
        }
        return count;
    }

    /**
     * Sends userID, siteCode, an alias and appType 1 but no loginToken; failures are only logged,
     * so the caller never learns whether registration worked.
     */
    public void regist() {
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userID",
                AppSession.currentUser.userId));
        nameValuePairs.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
        // The alias is siteCode followed by AppSession.accountName with '@', '.' and '-' turned
        // into '_'; for example site code S01 and account a.b@c-d give S01a_b_c_d.
        String alias = AppSession.currentUser.sites[0].siteCode + AppSession.accountName;
        alias = alias.replace("@", "_");
        alias = alias.replace(".", "_");
        alias = alias.replace("-", "_");
        nameValuePairs.add(new BasicNameValuePair("alias", alias));
        nameValuePairs.add(new BasicNameValuePair("appType", "1"));

        try {
            String urlPath = "http://inside.lms.example/fzxxzx/updateDeviceInfo.action";

            HttpUtil.sendFormRequest(urlPath, nameValuePairs, context, true);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Sends only userID and, like regist, logs and swallows any failure.
     */
    public void unregist() {
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userID",
                AppSession.currentUser.userId));


        try {
            String urlPath = "";

            HttpUtil.sendFormRequest(urlPath, nameValuePairs, context, true);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Sends userID, loginToken and the message id; failures are logged and swallowed, so a caller
     * cannot tell whether the server recorded the change.
     */
    public void update(String msgID) {
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userID",
                AppSession.currentUser.userId));
        nameValuePairs.add(new BasicNameValuePair("loginToken",
                AppSession.currentUser.loginToken));
        nameValuePairs.add(new BasicNameValuePair("msgId",msgID));

        try {
            String urlPath = "";
            HttpUtil.sendFormRequest(urlPath, nameValuePairs, context, true);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Rethrows any exception unchecked, so callers get the original exception.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable propagates
        // as it is; the RuntimeException return type only lets callers write throw rethrow(e) so
        // the compiler sees the branch end.
        throw (T) thrown;
    }
}
