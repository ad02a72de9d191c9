/*
 * Click handler that toggles the side menu of the hosting activity; the fragment must be attached
 * to a LeftAndRightActivity, or the cast fails.
 */
package com.jalnorio.forum;

import android.view.View;

import com.jalnorio.fzxxnew.LeftAndRightActivity;

class BackClickListener3 implements View.OnClickListener {
	final WebFragment fragment;
	BackClickListener3(WebFragment f){
		fragment=f;
	}

	@Override
		public void onClick(View v) {
			LeftAndRightActivity activity = (LeftAndRightActivity)fragment.getActivity();
			activity.toggleMenu();
		}
}
