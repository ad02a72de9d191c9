/*
 * Runs the fragment's blocking markRead call for one message id on its own thread, so the network
 * request stays off the caller's thread.
 */
package com.jalnorio.forum;

import android.content.Context;

class MarkReadThread2 extends Thread {
	final NoticeListFragment fragment;
	final String msgId;
	final Context context;
	
	MarkReadThread2(NoticeListFragment fragment, String msgId, Context context){
		this.fragment = fragment;
		this.msgId = msgId;
		this.context = context;
	}

	@Override
	public void run() {
		fragment.markRead(msgId, context);
	}
	
}
