/*
 * On click, hands off to the fragment's openPersonInfo, the same action as RetryClickListener.
 */
package com.jalnorio.forum;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

	final SettingFragment owner;

	ReloadClickListener(SettingFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View v) {
		owner.openPersonInfo();
	}
}
