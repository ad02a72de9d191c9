/*
 * Coordinates image loading between three parties. Callers set pendingRequest and call
 * processNext. The decode thread's handler resolves each ImageTask from memory, disk or network
 * using fetchBytes. The result handler then shows the image on the main thread with display.
 * taskQueue keeps tasks in the order they were handed over, which lets the display side match
 * results to views in sequence.
 */
package com.jalnorio.fzxxnew.course;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

/**
 * Loads images one at a time: the decode thread (ImageDecodeHandler) looks in the memory cache,
 * the disk cache and then the network, and ImageDisplayHandler shows each result on the main
 * thread in request order.
 */
public class ImageLoader {
	/**
	 * Tasks handed to the decode thread and not yet shown, oldest first.
	 */
	LinkedList<ImageTask> taskQueue = new LinkedList<ImageTask>();
	ImageDiskCache diskCache;
	/**
	 * Counts entries, not bytes, since no sizeOf is given.
	 */
	LruCache<String, Bitmap> memCache;
	Handler resultHandler;
	boolean fresh = false;
	boolean idle = true;
	Object pendingRequest;
	private final Handler decodeHandler;

	/**
	 * Must be created on the main thread; memCacheSize is in entries.
	 */
	public ImageLoader(ImageDiskCache diskCache, int memCacheSize) {
		this.diskCache = diskCache;
		this.memCache = new LruCache<String, Bitmap>(memCacheSize);
		this.resultHandler = new ImageDisplayHandler(this);
		HandlerThread thread = new HandlerThread("ImageLoader");
		thread.start();
		// Messages to this handler run one by one on the single decode thread, so at most one
		// image is resolved at a time.
		this.decodeHandler = new ImageDecodeHandler(this, thread.getLooper());
	}

	/**
	 * Downloads the whole body; null on any failure.
	 */
	byte[] fetchBytes(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any status other than 200, including redirects, counts as a failure.
			if (conn.getResponseCode() != 200)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at end of stream, which ends the loop; each pass copies up to 4096
			// bytes.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			conn.disconnect();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Shows the bitmap in an ImageView, or as the background of any other view. A freshly loaded
	 * bitmap fades in.
	 */
	void display(View view, Bitmap bitmap, boolean fresh) {
		if (view instanceof ImageView)
			((ImageView) view).setImageBitmap(bitmap);
		else
			view.setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable(view.getResources(), bitmap));
		if (fresh) {
			// A fresh bitmap starts fully transparent and fades to opaque over 300 ms; when fresh
			// is false the view's alpha is left as it is.
			view.setAlpha(0f);
			view.animate().alpha(1f).setDuration(300).start();
		}
	}

	/**
	 * Hands the pending task to the decode thread and queues it for display.
	 */
	void processNext() {
		// Nothing happens unless a task is waiting, so repeated calls are harmless.
		if (!(pendingRequest instanceof ImageTask))
			return;
		ImageTask task = (ImageTask) pendingRequest;
		// The request is cleared before sending, so the same task is never queued twice.
		pendingRequest = null;
		idle = false;
		// The task is queued before the message is sent, so it is already in taskQueue by the time
		// the decode thread can finish it.
		taskQueue.add(task);
		// Message code 1 carries the task as its obj.
		decodeHandler.obtainMessage(1, task).sendToTarget();
	}
}
