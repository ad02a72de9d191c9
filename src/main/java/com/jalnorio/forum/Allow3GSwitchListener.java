/*
 * Saves the allow3G switch state in the fragment's pushPrefs and copies it into
 * CrashApplication.allow3G, so code that reads that static field sees the change at once.
 */
package com.jalnorio.forum;

import android.widget.CompoundButton;

class Allow3GSwitchListener implements CompoundButton.OnCheckedChangeListener {

	final SettingFragment owner;

	Allow3GSwitchListener(SettingFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		owner.pushPrefs.edit().putBoolean("allow3G", isChecked).commit();
		com.jalnorio.fzxxnew.CrashApplication.allow3G = isChecked;
	}
}
