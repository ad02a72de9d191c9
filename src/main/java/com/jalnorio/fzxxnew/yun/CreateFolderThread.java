/*
 * Background thread that asks the activity's client to make a remote directory. It appends the
 * returned item to the activity's fileItems and sends message 3. On failure it sends message 6
 * carrying the exception text.
 */
package com.jalnorio.fzxxnew.yun;

import android.os.Message;

import com.jalnorio.fzxxnew.domain.NetFileItem;

class CreateFolderThread extends Thread {
	final NetFolderActivity activity;
	final String path;
	
	CreateFolderThread(NetFolderActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	public void run() {
		try {
			NetFileItem netFileItem = activity.client.makeDirectory(path);
			activity.fileItems.add(netFileItem);
			activity.handler.sendEmptyMessage(3);
		} catch (Exception e) {
			Message msg = activity.handler.obtainMessage(6, e.getMessage());
			activity.handler.sendMessage(msg);
		}
	}
}
