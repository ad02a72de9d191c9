/*
 * Calls the fragment's openPersonInfo when clicked, the same action as ReloadClickListener.
 */
package com.jalnorio.forum;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

	final SettingFragment owner;

	RetryClickListener(SettingFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View v) 
	{
		owner.openPersonInfo();
	}
}
