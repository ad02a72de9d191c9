/*
 * Worker thread that requests the owner's current pageIndex of the user's own questions;
 * MyRefreshListener increments pageIndex before this thread starts.
 */
package com.jalnorio.forum;

import com.jalnorio.fzxxnew.AppSession;

class MyNextPageThread extends Thread {
	final MyQuestionFragment owner;

	MyNextPageThread(MyQuestionFragment owner) {
		this.owner = owner;
	}

	public void run() {
		owner.questionLoader.loadMyQuestions(String.valueOf(owner.pageIndex),
				String.valueOf(owner.pageSize), "myquestion",
				AppSession.currentUser.sites[0].code, owner.courseId, "",
				AppSession.currentUser.userId, owner.questions);
	}

}
