/*
 * Loads one page of public site messages and reports the outcome to a Handler. getMsg sends the
 * user id, AppSession.password as passwdMD5, the login token, the first site's code and paging
 * values through getData. It keeps only entries with a non-empty publicMsgURL, turning them into
 * NoticeItems. It then posts what 9 with arg1 on success, or what 8 with an empty obj on any
 * failure.
 */
package com.jalnorio.fzxxnew.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.adapter.NoticeItem;
import com.jalnorio.fzxxnew.course.HttpUtil;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicMsg {

    private Handler handler;
    private Context context;

    public PublicMsg(Handler handler, Context ctx) {
        this.handler = handler;
        context = ctx;
    }

    private String getData(String url, List<BasicNameValuePair> nameValuePairs) throws Exception {

        return HttpUtil.sendFormRequest(url, nameValuePairs, context, true);
    }

    public void getMsg(List<NoticeItem> noticeList, int pageID, int pageNum) {
        try {
            // The address is joined from InsideServerUrls.baseUrl, InsideServerUrls.emptyUrl and a
            // fixed path.
            String urlPath = InsideServerUrls.baseUrl + InsideServerUrls.emptyUrl
                    + "/fzxxzx/announcement/getWebSitePublicMsg.action";

            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("studentID",
                    AppSession.currentUser.userId));
            nameValuePairs.add(new BasicNameValuePair("passwdMD5", AppSession.password));

            nameValuePairs.add(new BasicNameValuePair("loginToken", AppSession.currentUser.loginToken));
            nameValuePairs.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
            nameValuePairs.add(new BasicNameValuePair("pageID", "" + pageID));
            nameValuePairs
                    .add(new BasicNameValuePair("pageNum", "" + pageNum));

            String responseData = getData(urlPath, nameValuePairs);

            JSONObject jsonObject = new JSONObject(responseData);

            JSONArray jsonArray = jsonObject.getJSONArray("publicMsgInfos");

            int len = jsonArray.length();

            // Page 1 replaces the list and later pages append; clearing only after a successful
            // parse keeps the old items when the request fails.
            if (pageID == 1) {
                noticeList.clear();
            }

            for (int i = 0; i < len; i++) {

                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                String courseURL = jsonObject1.getString("publicMsgURL");
                // Entries without a URL are skipped and produce no item.
                if (courseURL.length() == 0) {
                    continue;
                }

                NoticeItem courseItem = new NoticeItem();
                courseItem.setTitle(jsonObject1
                        .getString("publicMsgTitle"));
                courseItem.setAuthor(jsonObject1
                        .getString("publicMsgPubAuthor"));
                courseItem.setTime(jsonObject1
                        .getString("publicMsgPubTime"));
                courseItem.setUrl(courseURL);

                noticeList.add(courseItem);

            }

            Message msg1 = new Message();
            msg1.what = 9;
            // arg1 is the raw array length with skipped entries included: 10 entries with 2 empty
            // URLs add 8 items but report 10.
            msg1.arg1 = len;
            handler.sendMessage(msg1);

            return;
        } catch (ConnectTimeoutException e) {
            Message msg1 = new Message();
            msg1.what = 8;
            msg1.obj = "";
            handler.sendMessage(msg1);

        } catch (SocketTimeoutException e) {
            Message msg1 = new Message();
            msg1.what = 8;
            msg1.obj = "";
            handler.sendMessage(msg1);
        } catch (JSONException e) {
            Message msg1 = new Message();
            msg1.what = 8;
            msg1.obj = "";
            handler.sendMessage(msg1);
        } catch (Exception e) {
            Message msg1 = new Message();
            msg1.what = 8;
            msg1.obj = "";
            handler.sendMessage(msg1);
        }
    }
}
