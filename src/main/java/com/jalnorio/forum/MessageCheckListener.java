/*
 * Keeps one message's isSelected flag and the fragment's selectedMessages list in step with the
 * checkbox of the row that shows it.
 */
package com.jalnorio.forum;

import android.widget.CompoundButton;

import com.jalnorio.account.MessageInfo;

class MessageCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	
	final MessageAdapter adapter;
	final MessageInfo message;
	MessageCheckListener(MessageAdapter messageAdapter,MessageInfo messageInfo) {
		this.adapter=messageAdapter;
		this.message=messageInfo;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The adapter shows the box from isSelected when it binds the row again.
		message.isSelected = isChecked;
		// The contains checks keep the list free of duplicates when the same state is reported
		// twice.
		if (isChecked) {
			if (!adapter.fragment.selectedMessages.contains(message)) {
				adapter.fragment.selectedMessages.add(message);
			}
		} else {
			if (adapter.fragment.selectedMessages.contains(message)) {
				adapter.fragment.selectedMessages.remove(message);
			}
		}
	}
}
