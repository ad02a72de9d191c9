/*
 * Search button handler for ActivityGetQuestion. It reads the trimmed input into the activity's
 * keyword, then either shows a toast on blank input, or closes the dialog, shows the progress bar
 * and calls loadQuestions with that keyword.
 */
package com.jalnorio.fzxxnew;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;

class QuestionSubmitListener implements View.OnClickListener {

	final ActivityGetQuestion activity;

	final Dialog dialog;

	QuestionSubmitListener(ActivityGetQuestion questionActivity, Dialog dialog) {
		activity = questionActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// keyword is written before the blank check, so blank input still replaces it; "  abc " is
		// stored as "abc".
		activity.keyword = activity.searchEditText.getText().toString().trim();
		if (StringUtils.isBlank(activity.keyword)) {
			Toast.makeText(activity, "输入不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.loadQuestions(activity.keyword);
		}
	}
}
