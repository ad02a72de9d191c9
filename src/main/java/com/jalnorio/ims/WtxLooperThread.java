/*
 * Prepares a Looper on a new thread and runs activity.initVideoData there, which lets Handlers be
 * created on that thread.
 */
package com.jalnorio.ims;

import android.os.Looper;

/**
 * Thread for building thread looper.
 *
 */
class WtxLooperThread extends Thread {

	WtxBaseActivity activity;

	WtxLooperThread(WtxBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Looper.prepare();
		activity.initVideoData();
	}

}
