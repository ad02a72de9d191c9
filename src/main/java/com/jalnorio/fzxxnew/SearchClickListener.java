package com.jalnorio.fzxxnew;

import android.view.View;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;

class SearchClickListener implements View.OnClickListener {
	final SearchQuestionActivity activity;
	SearchClickListener(SearchQuestionActivity activity) {
		this.activity = activity;				
	}
	@Override
	public void onClick(View v) {
		// The keyword is trimmed. Blank input only shows a toast, and the progress bar is shown
		// only when a search starts.
		String keyword = activity.searchInput.getText().toString().trim();
		if (StringUtils.isBlank(keyword)) {
			Toast.makeText(activity, "输入不能为空", Toast.LENGTH_SHORT).show();
		} else {
			activity.progressBar.setVisibility(View.VISIBLE);
			// A new keyword starts again at page 1 (which replaces the list); pulls go on with it.
			activity.page = 1;
			activity.keyword = keyword;
			activity.search(keyword);
		}
	}
}
