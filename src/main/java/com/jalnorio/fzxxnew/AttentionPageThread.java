/*
 * Runs one page request off the UI thread.
 */
package com.jalnorio.fzxxnew;

import com.jalnorio.account.ServerUrls;

/**
 * Loads the page that follows the users already listed.
 */
class AttentionPageThread extends Thread {

	final MyAttentionActivity activity;

	AttentionPageThread(MyAttentionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The page index is the count already listed divided by page size. For example, 20 listed
		// with pageSize 10 gives page 2, where pages count from 0.
		activity.loadPage(ServerUrls.getMyAttentionUrl, activity.friends.size() / activity.pageSize,
				activity.pageSize, activity.friends);
	}
}
