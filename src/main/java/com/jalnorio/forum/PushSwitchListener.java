/*
 * Saves the push switch state under allowPush in the fragment's pushPrefs with a synchronous
 * commit; no field in memory is updated.
 */
package com.jalnorio.forum;

import android.widget.CompoundButton;

class PushSwitchListener implements CompoundButton.OnCheckedChangeListener {

	final SettingFragment owner;

	PushSwitchListener(SettingFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		owner.pushPrefs.edit().putBoolean("allowPush", isChecked).commit();
	}
}
