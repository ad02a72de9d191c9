/*
 * Reply dialog submit: trims the text and sends it for replyTargetId; the dialog stays open when
 * submitReply rejects empty text.
 */
package com.jalnorio.forum;

import android.view.View;

class ReplySubmitListener implements View.OnClickListener{

	final ScoreFragment owner;

	ReplySubmitListener(ScoreFragment owner){

		this.owner = owner;

	}
	public void onClick(View v) {
		owner.hideKeyboard();
		String reply = owner.replyEdit.getText().toString().trim();

		if(owner.submitReply(reply, owner.replyTargetId)){
			owner.replyDialog.dismiss();
		}
	}
}
