/*
 * Makes the same replyQuestion call as SendAnswerAltThread; its first argument is messages.size()
 * - 1, so 3 messages give 2 and an empty list gives -1. Exceptions are only printed.
 */
package com.jalnorio.fzxxnew;

class SendAnswerThread extends Thread {
	final SendAnswerActivity activity;
	final String content;
	SendAnswerThread(SendAnswerActivity activity, String content) {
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
