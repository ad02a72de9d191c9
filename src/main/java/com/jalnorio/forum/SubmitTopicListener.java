/*
 * Validates and submits the new-topic dialog. After hiding the keyboard it trims the keyword,
 * title and content and checks them in that order, showing a toast for the first empty one. When
 * all three are filled, it shows the progress bar, sends them with selectedType to the QaLoader
 * and closes the dialog.
 */
package com.jalnorio.forum;

import android.view.View;
import android.widget.Toast;

class SubmitTopicListener implements View.OnClickListener
{
	final QuestionFragment owner;
	
	SubmitTopicListener(QuestionFragment o)
	{
		owner = o;
	}
	
	@Override
	public void onClick(View view) {
		owner.hideKeyboard();
		String topicTitle = owner.topicTitleEdit.getText().toString()
				.trim();
		String topicContent = owner.topicContentEdit.getText()
				.toString().trim();
		String topicKey = owner.topicKeyEdit.getText().toString()
				.trim();
		if (topicKey.isEmpty()) {
			Toast.makeText(owner.getActivity(), "\u8bf7\u586b\u5199\u95ee\u9898\u5173\u952e\u5b57",
					Toast.LENGTH_SHORT).show();
		} else if (topicTitle.isEmpty()) {
			Toast.makeText(owner.getActivity(), "\u8bf7\u586b\u5199\u4e3b\u9898",
					Toast.LENGTH_SHORT).show();
		} else if (topicContent.isEmpty()) {
			Toast.makeText(owner.getActivity(), "\u8bf7\u586b\u5199\u5185\u5bb9",
					Toast.LENGTH_SHORT).show();
		} else {
			owner.progressBar.setVisibility(View.VISIBLE);
			owner.questionRequester.startAddQuestion(
					owner.ownerId, topicTitle, 
                    topicContent, topicKey, owner.selectedType);
			// The dialog closes only once a request has been sent; after a validation toast it
			// stays open with the typed text.
			owner.topicDialog.dismiss();
		}
	}
}
