/*
 * Opens the detail screen for a tapped search result, passing the Question object and the
 * activity's course id as extras.
 */
package com.jalnorio.fzxxnew;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalnorio.fzxxnew.domain.Question;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
	final SearchQuestionActivity activity;
	SearchItemClickListener(SearchQuestionActivity activity) {
		this.activity = activity;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is shifted by one for the list header
		Question question = (Question) activity.questions.get(position - 1);
		Intent intent = new Intent(activity, QuestionDetailActivity.class);
		intent.putExtra("question", question);
		intent.putExtra("courseId", activity.courseId);
		activity.startActivity(intent);
	}
}
