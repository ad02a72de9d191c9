/*
 * Makes the addAttention call for the clicked friend's id off the UI thread.
 */
package com.jalnorio.fzxxnew.adapter;

class AttentionThread extends Thread {
	final AttentionClickListener clickListener;

	AttentionThread(AttentionClickListener l) {
		clickListener = l;
	}

	public void run() {
		clickListener.adapter.contactManager
				.addAttention(clickListener.friend.id);
	}
}
