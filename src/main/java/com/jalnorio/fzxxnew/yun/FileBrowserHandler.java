/*
 * Main-thread handler for the file browser; it holds the browser weakly and drops messages once
 * the browser is gone.
 */
package com.jalnorio.fzxxnew.yun;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalnorio.fzxxnew.course.UploadRegistry;

import java.lang.ref.WeakReference;

class FileBrowserHandler extends Handler {
	private final WeakReference browserRef;
	
	FileBrowserHandler(FileBrowser browser) {
		browserRef = new WeakReference(browser);
	}

	public void handleMessage(Message msg) {
		FileBrowser browser = (FileBrowser)browserRef.get();
		if (browser != null) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Posted on each refresh-task tick; the browser quits with true only once the upload
			// registry is empty, otherwise it waits for the next tick.
			case 2:
				// no uploads in progress any more
				if (UploadRegistry.uploading.size() <= 0) {
					browser.quit(true);
				}
				break;
			case 4:
				// Starts polling: pollTask first runs after 1.5 s, then every 200 ms.
				browser.timer.schedule(browser.pollTask, 1500L, 200L);
				break;
			case 5:
				// Error reports are only logged, with the object carried in obj.
				Log.d("FileBrowser", "发生异常了" + msg.obj);
				break;
			}
		}
	}
}
