/*
 * Background thread that fills the activity's fileItems from the client for the path at pathStack
 * index 0. It then sends message 3, or message 4 with the exception text on failure.
 */
package com.jalnorio.fzxxnew.yun;

import android.os.Message;

class LoadFileListThread extends Thread {
	final NetFolderActivity activity;
	
	LoadFileListThread(NetFolderActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			activity.client.listFiles(activity.fileItems, (String)activity.pathStack.get(0));
			activity.handler.sendEmptyMessage(3);
		} catch (Exception e) {
			Message msg = activity.handler.obtainMessage(4, e.getMessage());
			activity.handler.sendMessage(msg);
		}
	}
}
