/*
 * Connects the fans list's pull gestures to the activity's load methods.
 */
package com.jalnorio.fzxxnew;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-down reloads the fans (cache, then first page), pull-up fetches the next page.
 */
class FansRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final MyFansActivity activity;

	FansRefreshListener(MyFansActivity activity) {
		this.activity = activity;
	}

	/**
	 * Pull-down goes through the cache first, so stored fans appear before the server replies.
	 */
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadFromCache();
	}

	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadFromServer();
	}
}
