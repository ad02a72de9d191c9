/*
 * Background pass that saves UploadRegistry.localFiles to UploadFileDatabase for the current
 * user's first site. It then submits an upload job to TaskExecutor for each eligible file and
 * records it in UploadRegistry.uploading. Any exception stops the pass and, when a handler exists,
 * is sent as message 0 carrying the exception text.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.cache.UploadFileDatabase;
import com.jalnorio.fzxxnew.domain.LocalFileItem;
import com.jalnorio.fzxxnew.domain.MyJob;
import com.jalnorio.fzxxnew.yun.TaskExecutor;

import java.io.File;
import java.util.Map;
import java.util.Set;

final class UploadThread extends Thread {
	final Handler handler;
	final Context context;
	UploadThread(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	@Override
	public void run() {
		try {
			// save file item to db
			UploadFileDatabase.getInstance(this.context).saveFileItems(UploadRegistry.localFiles, AppSession.currentUser.userId, AppSession.currentUser.sites[0].siteCode);
			// upload in thread pool
			for(Map.Entry e : (Set<Map.Entry>) UploadRegistry.localFiles.entrySet()) {
				final String filePathName = (String) e.getKey();
				String filePath = filePathName;
				// Keys may carry a suffix starting at #$%, which is cut off to reach the real
				// file. For example, /sdcard/a.mp4#$%2 opens /sdcard/a.mp4, while the full key is
				// still used everywhere else.
				if(filePathName.contains("#$%")) {
					filePath = filePathName.substring(0, filePathName.indexOf("#$%"));
				}				
				File file = new File(filePath);
				if(!file.exists()) {
					continue;
				}
				LocalFileItem item = (LocalFileItem) e.getValue();
				// Skips items already marked uploaded, keys already in progress, and paths that
				// are not regular files.
				if(item.upload || UploadRegistry.uploading.containsKey(filePathName) 
						|| !file.isFile()) {
					continue;
				}
				if(!UploadRegistry.canUpload()) {
					continue;
				}
				Log.e("Upload", "upload file " + file.getAbsolutePath());
				FileUploadTask task = new FileUploadTask(item, filePathName, this.context);
				MyJob job = new MyJob(task);
				TaskExecutor exec = TaskExecutor.getInstance();
				Log.d("Upload", "size" + UploadRegistry.uploading.size());
				UploadRegistry.uploading.put(filePathName, exec.submit(job));
			}
		}
		catch(Exception e) {
			if(this.handler != null) {
				this.handler.obtainMessage(0, e.toString())
						.sendToTarget();
			}
		}
	}
}
