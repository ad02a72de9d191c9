/*
 * Starts SendQuestionActivity with the fragment's courseId as an extra when the write-question
 * text view is tapped.
 */
package com.jalnorio.forum;

import android.content.Intent;
import android.view.View;

import com.jalnorio.fzxxnew.SendQuestionActivity;

class MyWriteQuestionListener implements View.OnClickListener {

	final MyQuestionFragment owner;

	MyWriteQuestionListener(MyQuestionFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Intent send = new Intent(owner.getActivity(),
				SendQuestionActivity.class);
		send.putExtra("courseId", owner.courseId);
		owner.startActivity(send);
	}

}
