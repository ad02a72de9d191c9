/*
 * On a background thread, asks the loader for the activity's current page of answers to this
 * question, passing page and pageSize as strings along with answerGroups.
 */
package com.jalnorio.fzxxnew;

class LoadMoreAnswersThread extends Thread {
	final QuestionDetailActivity activity;
	LoadMoreAnswersThread(QuestionDetailActivity activity) {
		this.activity = activity;
	}
	public void run(){
		activity.loader.loadAnswer(activity.page+"", activity.pageSize+"",
				activity.question.id,
				AppSession.currentUser.sites[0] .siteCode, activity.courseId, AppSession.currentUser.userId, activity.answerGroups);
	}
}
