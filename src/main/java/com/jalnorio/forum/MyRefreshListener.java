/*
 * Maps pull gestures on the question list to paging. Pulling down resets to page 1, and pulling up
 * advances pageIndex and fetches that page.
 */
package com.jalnorio.forum;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MyRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

	final MyQuestionFragment owner;

	MyRefreshListener(MyQuestionFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		owner.pageIndex = 1;
		owner.loadFirstPage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		owner.pageIndex++;
		owner.loadNextPage();
	}

}
