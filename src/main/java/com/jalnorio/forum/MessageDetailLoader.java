/*
 * Worker thread that fetches one message's full detail from the bulletin content URL, using the
 * current user's login token, and reports back to SysMsgFragment.handler. On success it posts 11
 * with the detail and puts the message type in arg1; SysMsgHandler then copies the content and
 * date into the matching list entry. When no user is logged in, or the fetch returns null, it
 * posts 5 again with the same message, and the handler starts another loader for it.
 */
package com.jalnorio.forum;

import android.os.Message;

import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.account.MessageInfo;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.course.DateUtils2;
import com.jalnorio.fzxxnew.course.MessageDetailApi;
import com.jalnorio.fzxxnew.domain.MessageDetail;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

class MessageDetailLoader extends Thread {

	final SysMsgFragment fragment;

	final MessageInfo message;

	MessageDetailLoader(SysMsgFragment sysMsgFragment, MessageInfo messageInfo) {
		fragment = sysMsgFragment;
		message = messageInfo;
	}

	@Override
	public void run() {

		if (AppSession.currentUser != null) {
			MessageDetail detail = MessageDetailApi.fetchMessageDetail(
					message.id, AppSession.currentUser.loginToken, message.typeId,
					InsideServerUrls.getBulletinContentUrl,
					fragment.getActivity(), SysMsgFragment.handler);
			if (detail != null) {
				// A blank date is replaced with the current time in the short pattern, so the row
				// never shows an empty date.
				if (StringUtils.isBlank(detail.getMsgDate())) {
					detail.setMsgDate(DateUtils2.formatDateWithPattern(
							new Date(), DateUtils2.shortDateTimePattern));
				}
				Message msg = Message.obtain();
				msg.what = 11;
				msg.obj = detail;
				// typeId must be numeric text; otherwise parseInt throws and nothing is posted.
				msg.arg1 = Integer.parseInt(message.typeId);
				SysMsgFragment.handler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.what = 5;
				msg.obj = message;
				SysMsgFragment.handler.sendMessage(msg);
			}
		} else {
			Message msg = Message.obtain();
			msg.what = 5;
			msg.obj = message;
			SysMsgFragment.handler.sendMessage(msg);
		}
	}
}
