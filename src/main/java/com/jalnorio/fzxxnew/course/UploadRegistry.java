/*
 * Static state shared with UploadThread. localFiles holds pending items by path key, and uploading
 * maps each key in progress to its TaskExecutor submission, so UploadThread skips keys already
 * there.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public class UploadRegistry {

	public static HashMap localFiles = new HashMap();
	public static ConcurrentHashMap uploading = new ConcurrentHashMap();
	public static HashSet queuedFiles = new HashSet();

	public static void startUpload(Context context, Handler handler) {
		new UploadThread(context, handler).start();
		if(handler != null) {
			handler.sendEmptyMessage(4);
		}
	}
	
	static boolean canUpload() {
		return true;

	}
}
