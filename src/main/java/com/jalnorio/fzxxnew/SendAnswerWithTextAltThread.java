/*
 * Posts a reply like the plain send threads but passes extra as the last argument in place of an
 * empty string; the first argument is the last message index, so an empty messages list gives -1.
 */
package com.jalnorio.fzxxnew;

class SendAnswerWithTextAltThread extends Thread {
	final SendAnswerActivity activity;
	final String content;
	final String extra;
	SendAnswerWithTextAltThread(SendAnswerActivity activity, String content, String extra) {
		this.activity = activity;
		this.content = content;
		this.extra = extra;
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
					extra
					);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}		
}
