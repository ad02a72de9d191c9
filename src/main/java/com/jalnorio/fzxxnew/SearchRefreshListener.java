/*
 * Each pull re-runs the search with the keyword stored by the last tap on the search button.
 */
package com.jalnorio.fzxxnew;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SearchRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final SearchQuestionActivity activity;
	SearchRefreshListener(SearchQuestionActivity activity) {
		this.activity = activity;				
	}
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		activity.search(activity.keyword);					
	}
}
