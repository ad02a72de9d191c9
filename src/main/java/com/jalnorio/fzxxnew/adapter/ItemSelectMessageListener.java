/*
 * On click, sends ReplyController.handler a message with code 10 and this row's position in arg1.
 */
package com.jalnorio.fzxxnew.adapter;

import android.os.Message;
import android.view.View;

class ItemSelectMessageListener implements View.OnClickListener {
	final ReplyController parent;
	final int position;

	ItemSelectMessageListener(ReplyController replyController, int i) {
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
