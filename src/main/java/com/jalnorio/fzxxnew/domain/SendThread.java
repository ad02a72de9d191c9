/*
 * Worker thread that posts one reply through Forum.subReply, then clears forum.thread2 so that
 * another send can start.
 */
package com.jalnorio.fzxxnew.domain;

class SendThread
		extends Thread {

    final Forum forum;
	final String content;
	final String applicationId;
	final String replyTo;


	SendThread(Forum forum, String content, String applicationId, String replyTo) {
		super();
		this.forum = forum;
		this.content = content;
		this.applicationId = applicationId;
		this.replyTo = replyTo;
	}

	@Override
	public void run() {
		forum.subReply(content, applicationId, replyTo);
		forum.thread2 = null;
	}
}
