/*
 * Downloads a file over HTTP GET into the root of external storage on its own thread, then reports
 * the outcome to a Handler with one Message. run checks that external storage is mounted and calls
 * downloadFile. The finally block always sends the message, with what set to the success or error
 * code. When the card is not mounted, obj carries the storage state string.
 */
package com.jalnorio.fzxxnew.course;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("NewApi")
public class ApkDownloadThread extends Thread {

	private Handler handler;
	private Context context;
	private final int sdkVersion = Build.VERSION.SDK_INT;
	private String url;
	private String fileName;
	private int versionCode;
	private final int ERROR_CODE = 0x19;
	private final int SUCCESS_CODE = 0x18;
	private Message message;

	public ApkDownloadThread(Context context, Handler handler, String url,
			String fileName, int versionCode) {
		this.context = context;
		this.handler = handler;
		this.url = url;
		this.fileName = fileName;
		this.versionCode = versionCode;
		message = new Message();
	}

	/**
	 * Returns true only when the server answers 200 and the whole body has been copied into file;
	 * any other status leaves it false, and any exception is logged and also leaves it false.
	 */
	public boolean downloadFile(String url, File file) {
		boolean state = false;
		try {
			URL u = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			if (conn != null) {
				conn.setReadTimeout(10 * 1000);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.connect();
				if (conn.getResponseCode() == 200) {
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					// Opening the stream truncates any existing file of that name, so a failed
					// transfer can leave a partial file behind.
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int len = 0;
					int total = 0;
					while ((len = is.read(buffer)) != -1) {
						total += len;
						int value = (int) (((double) total / length) * 100);
						fos.write(buffer, 0, len);
					}
					fos.flush();
					fos.close();
					is.close();
					state = true;
				}
				conn = null;
			}
		} catch (Exception e) {
			Log.e("DownLoadUpdate", "downloadFile catch Exception:", e);
		}
		return state;
	}

	@Override
	public void run() {
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// apk文件的路径
				File path = Environment.getExternalStorageDirectory();
				File file = new File(path, fileName);
				message.what = this.downloadFile(url, file) ? SUCCESS_CODE
						: ERROR_CODE;
			} else {
				message.what = ERROR_CODE;
				message.obj = Environment.getExternalStorageState();
			}
		} catch (Exception e) {
			// Any exception outside downloadFile, such as one from the storage checks, becomes an
			// error message with fixed text in obj.
			message.what = ERROR_CODE;
			message.obj = "下载失败";
		} finally {
			// Sending from finally means the handler gets exactly one result, whichever path was
			// taken.
			handler.sendMessage(message);
		}
	}
}
