/*
 * On confirming a resend, passes the failed message's content to the activity's postAnswer with an
 * empty second argument. It reaches the activity through the click listener and its adapter.
 */
package com.jalnorio.fzxxnew;

import com.jalnorio.fzxxnew.view.PromptDialog.OnBtClickListner;

class ResendConfirmListener implements OnBtClickListner{
	
	final ResendClickListener outer;
	
	ResendConfirmListener(ResendClickListener resendClickListener){
		this.outer = resendClickListener;
	}

	@Override
	public void onClick() {
		outer.adapter.activity.postAnswer(outer.answer.content, "");
		
	}

}
