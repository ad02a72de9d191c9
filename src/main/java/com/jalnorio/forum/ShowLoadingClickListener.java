/*
 * Makes the fragment's progress bar visible before calling downloadApk, so loading shows while
 * that call runs.
 */
package com.jalnorio.forum;

import android.view.View;

class ShowLoadingClickListener implements View.OnClickListener {

	final SettingFragment owner;

	ShowLoadingClickListener(SettingFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View v) {
		owner.progressBar.setVisibility(View.VISIBLE);
		owner.downloadApk();
	}
}
