/*
 * Runs the next fans page request off the UI thread.
 */
package com.jalnorio.fzxxnew;

import com.jalnorio.account.ServerUrls;

/**
 * Loads the page of fans that follows the ones already listed.
 */
class FansPageThread extends Thread {

	final MyFansActivity activity;

	FansPageThread(MyFansActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The page index is the count already listed divided by page size. For example, 30 fans
		// with pageSize 10 gives page 3, counting from 0.
		activity.loadPage(ServerUrls.getMyFansUrl, activity.friends.size() / activity.pageSize,
				activity.pageSize, activity.friends);
	}
}
