/*
 * Posts the content as a "student" reply to the current question for the current user and first
 * site, with the last message index, "0" and two empty strings; exceptions are only printed.
 */
package com.jalnorio.fzxxnew;

class SendAnswerAltThread extends Thread {
	final SendAnswerActivity activity;
	final String content;
	SendAnswerAltThread(SendAnswerActivity activity, String content) {
		this.activity = activity;
		this.content = content;
	}
	public void run(){
		try {
			activity.uploader.replyQuestion(
					activity.messages.size() - 1,
					AppSession.currentUser.userId, 
					AppSession.currentUser.loginName,
					"student", 
					AppSession.currentUser.sites[0] .siteCode,
					activity.question.id, 
					content, 
					"0", 
					"",
					""
					);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}		
}
