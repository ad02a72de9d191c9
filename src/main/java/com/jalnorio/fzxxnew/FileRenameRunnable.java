package com.jalnorio.fzxxnew;

class FileRenameRunnable implements Runnable {
	final JalnorioYunFileActiviy activity;
	FileRenameRunnable(JalnorioYunFileActiviy activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// busy is set before the call. Success deletes the local copy too and then sends what
			// 4000; failure shows a toast.
			this.activity.busy = true;
			this.activity.netDiskClient.uploadFiles(this.activity.dirPath, new String[] { this.activity.fileName });
			this.activity.deleteLocalFile();
			this.activity.handler.sendEmptyMessage(4000);
		} catch (Exception e) {
			e.printStackTrace();
			this.activity.showToast("重命名失败,请重试...");
		}

	}

}
