/*
 * Runs one collectQuestion call off the UI thread for the current user, the first site and the
 * current question, with the fixed argument "1"; any exception is only printed.
 */
package com.jalnorio.fzxxnew;

import java.io.UnsupportedEncodingException;

class QuestionActionThread extends Thread {
	final QuestionDetailActivity activity;
	QuestionActionThread(QuestionDetailActivity activity) {
		this.activity = activity;
	}
	public void run(){
		try {
			activity.loader.collectQuestion(AppSession.currentUser.userId, AppSession.currentUser.loginName, "1", AppSession.currentUser.sites[0] .siteCode,
					activity.question.id, activity.courseId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
