/*
 * Fetches one message's detail on a background thread and posts the result to SysMsgActivity's
 * static handler. With a logged-in user it calls MessageDetailApi with the message id, user id and
 * type id. A detail with a blank date gets the current time in the short pattern and is sent as
 * what 11, with the type id parsed into arg1. No user or no detail sends what 12 with a failure
 * text.
 */
package com.jalnorio.fzxxnew;

import android.os.Message;

import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.account.MessageInfo;
import com.jalnorio.fzxxnew.course.DateUtils2;
import com.jalnorio.fzxxnew.course.MessageDetailApi;
import com.jalnorio.fzxxnew.domain.MessageDetail;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

class SysMsgDetailThread extends Thread {
	final SysMsgActivity activity;
	final MessageInfo messageInfo;
	SysMsgDetailThread(SysMsgActivity activity, MessageInfo messageInfo){
		this.activity = activity;
		this.messageInfo = messageInfo;
	}
	
	@Override
	public void run() {
		if (AppSession.currentUser != null) {
			MessageDetail detail = MessageDetailApi.fetchMessageDetail(this.messageInfo.id, AppSession.currentUser.userId, this.messageInfo.typeId,
					InsideServerUrls.getBulletinContentUrl,activity, SysMsgActivity.handler);
			if (detail != null) {
				if (StringUtils.isBlank(detail.getMsgDate())) {
					detail.setMsgDate(DateUtils2.formatDateWithPattern(new Date(),
							DateUtils2.shortDateTimePattern));
				}
				Message msg = Message.obtain();
				msg.what = 11;
				msg.obj = detail;
				msg.arg1 = Integer.parseInt(this.messageInfo.typeId);
				SysMsgActivity.handler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.what = 12;
				msg.obj = "获取公告详情失败...";
				SysMsgActivity.handler.sendMessage(msg);
			}
		} else {
			Message msg = Message.obtain();
			msg.what = 12;
			msg.obj = "获取公告详情失败...";
			SysMsgActivity.handler.sendMessage(msg);
		}
	}

}
