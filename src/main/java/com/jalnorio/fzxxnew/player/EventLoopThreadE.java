package com.jalnorio.fzxxnew.player;

import android.os.Looper;

class EventLoopThreadE extends Thread {
	final WtxBaseActivity activity;
	EventLoopThreadE(WtxBaseActivity act) {
		activity = act;
	}
	@Override
	public void run() {
		// Gives this thread a Looper before downloadHeader runs; loop() is never called.
		Looper.prepare();
		activity.downloadHeader();
	}
}
