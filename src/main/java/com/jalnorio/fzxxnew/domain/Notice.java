/*
 * Loads one page of course announcements and reports the outcome to a Handler instead of returning
 * it. getNotice builds the form request from AppSession.currentUser and its first site and sends
 * it through getData. It then turns each courseMsgInfos entry into a NoticeItem and posts a
 * Message. On success that Message has what 9 and arg1 set to the entry count; on failure it has
 * what 8 and a text in obj.
 */
package com.jalnorio.fzxxnew.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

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

public class Notice {

    private Handler handler;
    private Context context;

    public Notice(Handler handler, Context ctx) {
        this.handler = handler;
        context = ctx;
    }

    private String getData(String url, List<BasicNameValuePair> nameValuePairs) throws Exception {

        return HttpUtil.sendFormRequest(url, nameValuePairs, context, true);
    }

    public void getNotice(List<NoticeItem> noticeList, int pageID, int pageNum,
                          String courseID) {
        try {

            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("username",
                    AppSession.currentUser.userId));
            nameValuePairs.add(new BasicNameValuePair("JGID",
                    AppSession.currentUser.sites[0].siteCode));

            nameValuePairs.add(new BasicNameValuePair("courseID", courseID));
            nameValuePairs.add(new BasicNameValuePair("pageID", "" + pageID));
            nameValuePairs
                    .add(new BasicNameValuePair("pageNum", "" + pageNum));

            String urlPath = "http://insidem.lms.example/snscomponent/announcement/entity/noticelist.jsp";
            String responseData = getData(urlPath, nameValuePairs);

            JSONObject jsonObject = new JSONObject(responseData);
            JSONArray jsonArray = jsonObject.getJSONArray("courseMsgInfos");

            int len = jsonArray.length();

            // Page 1 replaces the list and later pages append to it; because clearing comes after
            // a successful parse, a failed request keeps the old items.
            if (pageID == 1) {
                noticeList.clear();
            }

            for (int i = 0; i < len; i++) {

                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                NoticeItem courseItem = new NoticeItem();
                courseItem.setTitle(jsonObject1
                        .getString("courseMsgTitle"));
                courseItem.setAuthor(jsonObject1
                        .getString("courseMsgPubAuthor"));
                courseItem.setTime(jsonObject1
                        .getString("courseMsgPubTime"));
                // The content field receives the courseMsgID value, not a message body.
                courseItem.setContent(jsonObject1
                        .getString("courseMsgID"));

                noticeList.add(courseItem);

            }

            Message msg1 = new Message();
            msg1.what = 9;
            msg1.arg1 = len;
            handler.sendMessage(msg1);

            return;
        } catch (ConnectTimeoutException e) {
            Message msg1 = new Message();
            msg1.what = 8;
            msg1.obj = "网络连接超时";
            handler.sendMessage(msg1);

        } catch (SocketTimeoutException e) {
            Message msg1 = new Message();
            msg1.what = 8;
            msg1.obj = "网络连接超时";
            handler.sendMessage(msg1);
        } catch (JSONException e) {
            Message msg1 = new Message();
            msg1.what = 8;
            msg1.obj = "";
            handler.sendMessage(msg1);
        } catch (Exception e) {
            Message msg1 = new Message();
            msg1.what = 8;
            msg1.obj = e.toString();
            handler.sendMessage(msg1);
        }
    }
}
