/*
 * Worker thread that requests page 1, of pageSize items, of the current user's own questions for
 * the owner's course and fills the owner's questions list.
 */
package com.jalnorio.forum;

import com.jalnorio.fzxxnew.AppSession;

class MyFirstPageThread extends Thread {
	final MyQuestionFragment owner;

	MyFirstPageThread(MyQuestionFragment owner) {
		this.owner = owner;
	}

	public void run() {
		owner.questionLoader.loadMyQuestions("1", String.valueOf(owner.pageSize),
				"myquestion", AppSession.currentUser.sites[0].code, owner.courseId, "",
				AppSession.currentUser.userId, owner.questions);
	}
}
