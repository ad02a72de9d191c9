// Stand-in for android-smart-image-view's SmartImageTask: fetches one image URL on a worker
// thread (URLConnection + BitmapFactory) and hands the result to the main thread.
package com.loopj.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class SmartImageTask implements Runnable {

	/** Told on the main thread whether the image arrived. */
	public static abstract class OnCompleteListener {
		public abstract void onComplete();

		public abstract void onFail();
	}

	interface Receiver {
		void onLoaded(SmartImageTask task, Bitmap bitmap);
	}

	final String url;
	private final Receiver receiver;
	volatile boolean cancelled;

	SmartImageTask(String url, Receiver receiver) {
		this.url = url;
		this.receiver = receiver;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			InputStream in = connection.getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			bitmap = null;
		}
		final Bitmap result = bitmap;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					receiver.onLoaded(SmartImageTask.this, result);
				}
			}
		});
	}
}
