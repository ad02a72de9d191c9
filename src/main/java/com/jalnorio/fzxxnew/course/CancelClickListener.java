/*
 * Handles the update dialog's cancel button: when built with notifyOnClick true it posts message
 * 1104 to the prompter's handler, otherwise the click does nothing.
 */
package com.jalnorio.fzxxnew.course;

import com.jalnorio.fzxxnew.view.PromptDialog.OnBtClickListner;

class CancelClickListener implements
		OnBtClickListner {
	
	final UpdatePrompter owner;
	final boolean notifyOnClick;
	CancelClickListener(UpdatePrompter owner, boolean notifyOnClick) {
		this.owner = owner;
		this.notifyOnClick = notifyOnClick;
	}
	@Override
	public void onClick() {
		if (notifyOnClick) {
			this.owner.handler.sendEmptyMessage(1104);
		}
	}
}
