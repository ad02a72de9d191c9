/*
 * Opens the detail screen for a tapped question in the user's own list, passing the question and
 * the course id as extras.
 */
package com.jalnorio.forum;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalnorio.fzxxnew.QuestionDetailActivity;
import com.jalnorio.fzxxnew.domain.Question;

class MyItemClickListener implements AdapterView.OnItemClickListener {

	final MyQuestionFragment owner;

	MyItemClickListener(MyQuestionFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// List positions run one ahead of the questions index, so position 1 opens
		// questions.get(0).
		Question question = (Question) owner.questions.get(position - 1);
		Intent intent = new Intent(owner.getActivity(),
				QuestionDetailActivity.class);
		intent.putExtra("question", question);
		intent.putExtra("courseId", owner.courseId);
		owner.startActivity(intent);
	}

}
