/*
 * Runs the page-0 request off the UI thread, so the list restarts from the top.
 */
package com.jalnorio.fzxxnew;

import com.jalnorio.account.ServerUrls;

/**
 * Loads the first page of followed users again; page 0 replaces the list.
 */
class AttentionReloadThread extends Thread {

	final MyAttentionActivity activity;

	AttentionReloadThread(MyAttentionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadPage(ServerUrls.getMyAttentionUrl, 0, activity.pageSize, activity.friends);
	}
}
