/*
 * Worker thread that fills the given list through Forum.getTopic, then clears forum.thread so the
 * next fetch can start.
 */
package com.jalnorio.fzxxnew.domain;

import java.util.List;

class TopicsThread
		extends Thread {

    final Forum forum;
	final List list;
	final String applicationId;


	TopicsThread(Forum forum, List list, String applicationId) {
		super();
		this.forum = forum;
		this.list = list;
		this.applicationId = applicationId;
	}

	@Override
	public void run() {
		forum.getTopic(list, applicationId);
		forum.thread = null;
	}
}
