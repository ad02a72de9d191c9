package com.jalnorio.fzxxnew;

import android.text.TextUtils;

class FileQueryRunnable implements Runnable {
	final JalnorioYunFileActiviy activity;
	FileQueryRunnable(JalnorioYunFileActiviy activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// shareLink keeps the last non-empty result. Empty results and exceptions send
			// 9000 and leave shareLink as it was.
			activity.queryResult = activity.netDiskClient.uploadFilesForResult(activity.dirPath, new String[] { activity.fileName });
			if(!TextUtils.isEmpty(activity.queryResult)) {
				activity.shareLink = activity.queryResult;
				activity.handler.sendMessage(activity.handler.obtainMessage(8000, activity.queryResult));
			}else{
				activity.handler.sendEmptyMessage(9000);
			}
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(9000);
		}
	
	}

}
