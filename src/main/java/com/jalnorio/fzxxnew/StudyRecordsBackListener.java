/*
 * Back button listener for StudyRecordsActivity that acts like the system back key by calling
 * onBackPressed.
 */
package com.jalnorio.fzxxnew;

import android.view.View;

class StudyRecordsBackListener implements View.OnClickListener {

	final StudyRecordsActivity activity;

	StudyRecordsBackListener(StudyRecordsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.onBackPressed();
	}
}
