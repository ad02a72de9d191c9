/*
 * Makes the same replyQuestion call as SendAnswerWithTextAltThread: user id, login name,
 * "student", first site code, question id, content, "0", an empty string and extra. A thrown
 * exception is printed and the thread ends.
 */
package com.jalnorio.fzxxnew;

class SendAnswerWithTextThread extends Thread {
	final SendAnswerActivity activity;
	final String content;
	final String extra;
	SendAnswerWithTextThread(SendAnswerActivity activity, String content, String extra) {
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
