/*
 * Keeps the activity's selectedMessages in step with one row's checkbox for one MessageInfo.
 * Checking adds the item unless it is already present, and unchecking removes it, so this path
 * adds no duplicates.
 */
package com.jalnorio.fzxxnew;

import android.widget.CompoundButton;

import com.jalnorio.account.MessageInfo;

class SysMsgCheckListener implements CompoundButton.OnCheckedChangeListener {
	final SysMsgAdapter adapter;
	final MessageInfo messageInfo;
	SysMsgCheckListener(SysMsgAdapter adapter, MessageInfo messageInfo){
		this.adapter = adapter;
		this.messageInfo = messageInfo;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			if (!this.adapter.activity.selectedMessages.contains(messageInfo)) {
				this.adapter.activity.selectedMessages.add(messageInfo);
			}
		} else {
			if (this.adapter.activity.selectedMessages.contains(messageInfo)) {
				this.adapter.activity.selectedMessages.remove(messageInfo);
			}
		}
	}
}
