/*
 * Pull-down resets to page 1 and reloads the answers; pull-up advances the page and calls
 * refreshAnswers, and QuestionDetailHandler's message 4 steps the page back when loading fails.
 */
package com.jalnorio.fzxxnew;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class QuestionRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	final QuestionDetailActivity activity;
	QuestionRefreshListener(QuestionDetailActivity activity) {
		this.activity = activity;				
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		activity.page = 1;
		activity.loadAnswers();										
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		activity.page ++;
		activity.refreshAnswers();
	}						
}
