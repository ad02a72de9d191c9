/*
 * Sends the nickname typed in Welcome1Activity for the current user through UserInfoService on a
 * background thread; the service is given the activity's handler.
 */
package com.jalnorio.fzxxnew;

import com.jalnorio.fzxxnew.course.UserInfoService;

class NicknameSubmitThread extends Thread {
	final Welcome1Activity activity;
	NicknameSubmitThread(Welcome1Activity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		UserInfoService service = new UserInfoService(activity, activity.handler);
		service.updateNickname(AppSession.currentUser.userName, activity.nickEdit.getText().toString(), "0");
	}
}
