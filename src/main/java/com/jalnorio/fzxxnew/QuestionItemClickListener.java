/*
 * Opens the answer composer for the tapped answer group, telling it whether the group's userId
 * equals the current user's.
 */
package com.jalnorio.fzxxnew;

import android.view.View;
import android.widget.AdapterView;

import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.domain.GroupAnswer;

class QuestionItemClickListener implements AdapterView.OnItemClickListener {
	final QuestionDetailActivity activity;
	QuestionItemClickListener(QuestionDetailActivity activity) {
		this.activity = activity;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppLog.info("QuestionDetailActivity", "条目" + position + "被点击了");
		// position is used directly as the index, while the search list subtracts one for its
		// header.
		GroupAnswer g = (GroupAnswer) activity.answerGroups.get(position);
		// true when the answer group belongs to the current user
		if (AppSession.currentUser.userId.equals(g.userId)){
			activity.openSendAnswerFor(true, g);
		} else {
			activity.openSendAnswerFor(false, g);
		}
	}
}
