package com.jalnorio.fzxxnew.course;

import android.content.Context;
import android.os.Handler;

import com.jalnorio.fzxxnew.cache.HistoryDb;
import com.jalnorio.fzxxnew.domain.LocalFileItem;

import java.io.File;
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
	
	/**
	 * Registers each local path for upload into folder (empty or ending with '/'), saves the
	 * upload history and starts the upload.
	 */
	public static void upload(Context context, Handler handler, HashSet<String> paths, String folder) {
		for (String path : paths) {
			File f = new File(path);
			// Remote name is the folder plus the local file name, e.g. "a/b/" + "x.jpg" gives
			// "a/b/x.jpg".
			String diskPath = folder + f.getName();
			LocalFileItem localFile = new LocalFileItem();
			localFile.upload = false;
			localFile.time = f.lastModified();
			localFile.diskPath = diskPath;
			// Key joins the local path and the remote disk path.
			localFiles.put(path + "#$%" + diskPath, localFile);
		}
		// History is saved before the upload starts.
		HistoryDb.getInstance(context).saveHistory(paths, 0, folder);
		startUpload(context, handler);
	}

	static boolean canUpload() {
		return true;

	}
}
