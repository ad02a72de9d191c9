/*
 * Click listener that sends message code 10, with the row position in arg1, to the
 * ReplyController's handler.
 */
package com.jalnorio.fzxxnew.adapter;

import android.os.Message;
import android.view.View;

class ItemClickMessageListener implements View.OnClickListener {
	final ReplyController parent;
	final int position;

	ItemClickMessageListener(ReplyController replyController, int i) {
		this.parent = replyController;
		this.position = i;
	}

	public void onClick(View view) {
		Message msg = new Message();
		msg.what = 10;
		msg.arg1 = this.position;
		this.parent.handler.sendMessage(msg);
	}
}
