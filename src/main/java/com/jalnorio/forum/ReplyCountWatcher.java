/*
 * Caps the reply dialog's edit box at 200 characters and shows the running count in the dialog's
 * own counter view.
 */
package com.jalnorio.forum;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class ReplyCountWatcher implements TextWatcher {
	final ScoreFragment owner;

	ReplyCountWatcher(ScoreFragment owner){
		this.owner = owner;
	}

	public void afterTextChanged(Editable inputText) {
		String string = inputText.toString();
		int length = string.length();
		if(length > 200){
			string = string.substring(0, 200);
			// Setting the cut text fires afterTextChanged again with length 200, so the else
			// branch then shows "200/200" in the dialog counter.
			owner.replyEdit.setText(string);
			Toast.makeText(owner.getActivity(), "最多可填写200个字!", Toast.LENGTH_SHORT).show();
		} else{
			owner.dialogCountView.setText(length + "/200");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
