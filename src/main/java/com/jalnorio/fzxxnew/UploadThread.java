/*
 * Passes savedPath to headUploader.updateProfile with the current user's code, on a background
 * thread.
 */
package com.jalnorio.fzxxnew;

class UploadThread extends Thread {
	final Welcome2Activity activity;
	UploadThread(Welcome2Activity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.headUploader.updateProfile(AppSession.currentUser.userCode, "",
				activity.savedPath, "", "", "", 1);
	}

}
