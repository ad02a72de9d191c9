/*
 * Worker thread that runs Forum.getReply with the stored page number and size, then clears
 * forum.thread so the Forum accepts its next topic or reply request.
 */
package com.jalnorio.fzxxnew.domain;

class RepliesThread
		extends Thread {

    final Forum forum;
	final String applicationId;
	final String forumId;
	final int curPageNum;
	final int pageNum;


	RepliesThread(Forum forum, String applicationId, String forumId,
			int curPageNum, int pageNum) {
		super();
		this.forum = forum;
		this.applicationId = applicationId;
		this.forumId = forumId;
		this.curPageNum = curPageNum;
		this.pageNum = pageNum;
	}

	@Override
	public void run() {
		forum.getReply(applicationId, forumId, curPageNum, pageNum);
		forum.thread = null;
	}
}
