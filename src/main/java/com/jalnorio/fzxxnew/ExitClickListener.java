/*
 * Closes the SendDynamicActivity when the dialog button it is attached to is pressed.
 */
package com.jalnorio.fzxxnew;

import com.jalnorio.fzxxnew.view.PromptDialog;

class ExitClickListener implements PromptDialog.OnBtClickListner{
	
	final SendDynamicActivity activity;
	
	ExitClickListener(SendDynamicActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick() {
		activity.finish();		
	}

}
