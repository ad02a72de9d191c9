/*
 * Calls the fragment's updateChecker.checkUpdate with InsideServerUrls.helpPageUrl and false as
 * the second argument.
 */
package com.jalnorio.forum;

import com.jalnorio.account.InsideServerUrls;

class ResetFlagRunnable implements Runnable {

	final SettingFragment owner;

	ResetFlagRunnable(SettingFragment fragment) {
		owner = fragment;
	}

	@Override
	public void run() {
		owner.updateChecker.checkUpdate(InsideServerUrls.helpPageUrl, false);
	}
}
