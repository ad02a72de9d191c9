/*
 * Toggles the side menu when the title-bar button is tapped; it assumes the host activity is a
 * LeftAndRightActivity.
 */
package com.jalnorio.forum;

import android.view.View;

import com.jalnorio.fzxxnew.LeftAndRightActivity;

class MenuToggleListener implements View.OnClickListener {

	final ArticleListFragment fragment;

	MenuToggleListener(ArticleListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		LeftAndRightActivity activity = (LeftAndRightActivity) fragment
				.getActivity();
		activity.toggleMenu();
	}
}
