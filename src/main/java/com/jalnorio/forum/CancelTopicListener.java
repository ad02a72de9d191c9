/*
 * Closes the new-topic dialog from its cancel button after hiding the soft keyboard; the typed
 * text stays until showTopicDialog clears it on the next open.
 */
package com.jalnorio.forum;

import android.view.View;

class CancelTopicListener implements View.OnClickListener
{
	final QuestionFragment owner;
	
	CancelTopicListener(QuestionFragment o)
	{
		owner = o;
	}

	@Override
	public void onClick(View view) {
		owner.hideKeyboard();
		owner.topicDialog.dismiss();
	}

}
