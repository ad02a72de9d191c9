/*
 * Starts FeedActivity from the owning fragment's activity on click, which needs the fragment to
 * still be attached.
 */
package com.jalnorio.forum;

import android.content.Intent;
import android.view.View;

import com.jalnorio.fzxxnew.FeedActivity;

class OpenFeedListener implements View.OnClickListener {

	final SettingFragment owner;

	OpenFeedListener(SettingFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.getActivity(), FeedActivity.class);
		owner.getActivity().startActivity(intent);
	}
}
