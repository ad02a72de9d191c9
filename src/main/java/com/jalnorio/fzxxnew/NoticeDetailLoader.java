/*
 * Fetches a notice's detail off the main thread and reports the result to the lesson-notice
 * handler. A detail becomes message 11 with the type id in arg1, and a missing user or a null
 * detail becomes message 12 with a failure text.
 */
package com.jalnorio.fzxxnew;

import android.os.Message;

import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.account.MessageInfo;
import com.jalnorio.fzxxnew.domain.MessageDetail;
import com.jalnorio.fzxxnew.course.DateUtils2;
import com.jalnorio.fzxxnew.course.MessageDetailApi;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

class NoticeDetailLoader extends Thread {

    final LessonMsgActivity activity;
    final MessageInfo notice;

    NoticeDetailLoader(LessonMsgActivity activity, MessageInfo notice) {
        this.activity = activity;
        this.notice = notice;
    }

    @Override
    public void run() {

        if (AppSession.currentUser != null) {

            MessageDetail detail = MessageDetailApi.fetchMessageDetail(
                    notice.id,
                    AppSession.currentUser.sessionKey,
                    notice.typeId,
                    InsideServerUrls.getBulletinContentUrl,
                    this.activity,
                    LessonMsgActivity.handler);

            if (detail != null) {

                // A blank date is filled with the current time in the short date-time pattern, so
                // the stored notice always carries a date.
                if (StringUtils.isBlank(detail.getMsgDate())) {
                    detail.setMsgDate(DateUtils2.formatDateWithPattern(new Date(), DateUtils2.shortDateTimePattern));
                }

                Message message = Message.obtain();
                message.what = 11;
                message.obj = detail;
                // typeId must be numeric text such as "3". Any other text makes parseInt throw on
                // this thread, and then no message is sent at all.
                message.arg1 = Integer.parseInt(notice.typeId);
                LessonMsgActivity.handler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = 12;
                message.obj = "获取公告详情失败...";
                LessonMsgActivity.handler.sendMessage(message);
            }

        } else {
            Message message = Message.obtain();
            message.what = 12;
            message.obj = "获取公告详情失败...";
            LessonMsgActivity.handler.sendMessage(message);
        }
    }
}
