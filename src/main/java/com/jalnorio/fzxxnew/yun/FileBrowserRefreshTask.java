/*
 * Timer task that posts message 2 to the browser's handler on each tick, so the upload check runs
 * on the handler's thread rather than the timer thread.
 */
package com.jalnorio.fzxxnew.yun;

import java.util.TimerTask;

class FileBrowserRefreshTask extends TimerTask {
	final FileBrowser browser;
	
	FileBrowserRefreshTask(FileBrowser browser) {
		this.browser = browser;
	}

	public void run() {
		browser.handler.sendEmptyMessage(2);
	}
}
