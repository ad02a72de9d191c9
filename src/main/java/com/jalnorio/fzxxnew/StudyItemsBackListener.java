/*
 * Back button listener for StudyItemsActivity that acts like the system back key by calling
 * onBackPressed.
 */
package com.jalnorio.fzxxnew;

import android.view.View;

class StudyItemsBackListener implements View.OnClickListener {

	final StudyItemsActivity activity;

	StudyItemsBackListener(StudyItemsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.onBackPressed();
	}
}
