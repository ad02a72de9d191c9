/*
 * Reloads answers in the background, always passing "1" as the page whatever activity.page holds,
 * together with the activity's page size and answerGroups.
 */
package com.jalnorio.fzxxnew;

class RefreshAnswersThread extends Thread {
	final QuestionDetailActivity activity;
	RefreshAnswersThread(QuestionDetailActivity activity) {
		this.activity = activity;
	}
	public void run(){												
		activity.loader.loadAnswer("1", String.valueOf(activity.pageSize),
				activity.question.id,
				AppSession.currentUser.sites[0] .siteCode, activity.courseId, AppSession.currentUser.userId, activity.answerGroups);										
	}
}
