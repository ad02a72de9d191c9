/*
 * Fetches a notice body in the background. It posts the given form parameters to the activity's
 * noticeUrl, stores the JSON "body" field in content and signals NoticeHandler with 0 to show it.
 */
package com.jalnorio.fzxxnew;

import com.jalnorio.fzxxnew.course.HttpUtil;

import java.util.List;

import org.json.JSONObject;

class LoadBodyThread extends Thread {

    final List               list;

    final NoticeActivity     notice;

    LoadBodyThread(final NoticeActivity notice, final List list) {
        this.notice = notice;
        this.list = list;
    }

    @Override
    public void run() {
        try {
            String r = HttpUtil.sendFormRequest(notice.noticeUrl, list,
                    notice, true);
            JSONObject object = new JSONObject(r);
            notice.content = object.getString("body");

            notice.handler.sendEmptyMessage(0);
        } catch (Exception e) {
            notice.handler.sendEmptyMessage(1);
        }
    }
}
