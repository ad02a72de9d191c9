/*
 * Runs the fans reload off the UI thread.
 */
package com.jalnorio.fzxxnew;

import com.jalnorio.account.ServerUrls;

/**
 * Shows the fans kept in the cache first (what 1), then loads the first page from the server.
 */
class FansReloadThread extends Thread {

	final MyFansActivity activity;

	FansReloadThread(MyFansActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadCachedFans();
		// Message 1 redraws the cached list right away, before the network request below blocks
		// this thread.
		activity.handler.sendEmptyMessage(1);
		activity.loadPage(ServerUrls.getMyFansUrl, 0, activity.pageSize, activity.friends);
	}
}
