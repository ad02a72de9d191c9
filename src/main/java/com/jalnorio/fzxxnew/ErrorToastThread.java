/*
 * Shows a long error toast with the given message from a thread that runs its own message loop.
 */
package com.jalnorio.fzxxnew;

import android.os.Looper;
import android.widget.Toast;

/** show user error toast task */
class ErrorToastThread extends Thread {
	final ErrorNotifier notifier;
	final String message;

	ErrorToastThread(ErrorNotifier notifier, String message) {
		this.notifier = notifier;
		this.message = message;
	}

	@Override
	public void run() {
		// Toast needs a Looper on this thread; loop() then blocks, keeping the thread alive.
		Looper.prepare();
		Toast.makeText(notifier.context, "程序出错啦:" + message, Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
