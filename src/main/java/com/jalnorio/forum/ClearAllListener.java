/*
 * Positive-button handler for the clear-all prompt; a click makes the fragment delete every stored
 * and listed message.
 */
package com.jalnorio.forum;

import com.jalnorio.fzxxnew.view.PromptDialog.OnBtClickListner;

class ClearAllListener implements OnBtClickListner {
	final DynamicFragment fragment;
	
	ClearAllListener(DynamicFragment fragment)
	{
		this.fragment=fragment;
	}

	@Override
	public void onClick() {
		fragment.deleteAll();
	}
}
