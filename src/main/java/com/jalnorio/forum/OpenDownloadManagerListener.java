/*
 * On click, opens DownloadManagerActivityNew from the fragment's host activity. getActivity() must
 * be non-null, so the fragment has to be attached.
 */
package com.jalnorio.forum;

import android.content.Intent;
import android.view.View;

import com.jalnorio.fzxxnew.DownloadManagerActivityNew;

class OpenDownloadManagerListener implements View.OnClickListener {

	final SettingFragment owner;

	OpenDownloadManagerListener(SettingFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.getActivity(),
				DownloadManagerActivityNew.class);
		owner.getActivity().startActivity(intent);
	}
}
