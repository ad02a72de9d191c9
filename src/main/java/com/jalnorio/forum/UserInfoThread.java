/*
 * Background thread that asks the fragment's UserInfoService, created with the fragment's handler,
 * to fetch author info for one message.
 */
package com.jalnorio.forum;

import com.jalnorio.account.MessageInfo;
import com.jalnorio.fzxxnew.course.AppLog;

class UserInfoThread extends Thread {
	final DynamicFragment fragment;
	final MessageInfo message;

	UserInfoThread(DynamicFragment fragment,MessageInfo message) {
		this.fragment = fragment;
		this.message = message;
	}

	@Override
	public void run() {
		AppLog.info("DynamicFragment", "消息Id:" + message.id);
		// fetcher is set by DynamicFragment.fetchUserInfo before the thread starts.
		fragment.fetcher.fetchUserInfo(message.author, message.id);
	}
}
