package com.jalnorio.fzxxnew.player;

import android.os.Looper;

class EventLoopThreadD extends Thread {
	final WtxBaseActivity activity;

	EventLoopThreadD(WtxBaseActivity act) {
		this.activity = act;
	}

	@Override
	public void run() {
		// Gives this thread a Looper before parseMediaXml runs; loop() is never called.
		Looper.prepare();
		activity.parseMediaXml();
	}
}
