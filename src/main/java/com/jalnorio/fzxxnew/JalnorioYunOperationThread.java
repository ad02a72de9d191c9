/*
 * Lists files for the path at index 0 of pathStack into currentItems on a background thread, then
 * sends message 1; a failure sends 4 with the exception message.
 */
package com.jalnorio.fzxxnew;

import android.os.Message;

class JalnorioYunOperationThread extends Thread {
	final JalnorioYunActivity activity;
	JalnorioYunOperationThread(JalnorioYunActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		try {
			this.activity.yunLoader.listFiles(this.activity.currentItems, (String) this.activity.pathStack.get(0));
			this.activity.handler.sendEmptyMessage(1);
		}catch (Exception e) {
			Message message = this.activity.handler.obtainMessage(4, e.getMessage());
			this.activity.handler.sendMessage(message);
		}
		
	}

}
