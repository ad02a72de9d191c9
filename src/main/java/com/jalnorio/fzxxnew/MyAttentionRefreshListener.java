/*
 * Connects the attention list's pull gestures to the activity's load methods.
 */
package com.jalnorio.fzxxnew;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-down reloads the followed users from the first page, pull-up fetches the next page.
 */
class MyAttentionRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final MyAttentionActivity activity;

	MyAttentionRefreshListener(MyAttentionActivity activity) {
		this.activity = activity;
	}

	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down reloads from the server only, with no cache step, unlike the fans page.
		activity.loadFromServer();
	}

	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up appends the next page to the list already shown.
		activity.loadMore();
	}
}
