/*
 * Given to SettingFragment as its callback. A finished task closes the profile's settings panel.
 */
package com.jalnorio.forum;

class SettingsCloseListener implements UpdateCallback {

	final ProfileFragment owner;

	SettingsCloseListener(ProfileFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onTaskDone() {
		owner.closeSettings();

	}
}
