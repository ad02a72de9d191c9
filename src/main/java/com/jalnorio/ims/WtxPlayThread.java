package com.jalnorio.ims;

import android.os.Looper;

/**
 * Thread for parsing and playing media file.
 *
 */
class WtxPlayThread extends Thread {

	WtxBaseActivity activity;

	WtxPlayThread(WtxBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Prepared so Handlers built during parseMediaXml have a Looper on this thread.
		Looper.prepare();
		activity.parseMediaXml();
	}

}
