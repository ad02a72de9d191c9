/*
 * Downloads a URL to a target file on its own thread, creating the parent directory first.
 * download skips the transfer when the file already has the server's Content-Length; otherwise it
 * deletes the file and streams the body in while holding a FileChannel lock. run then sends empty
 * message 13 to the optional handler. On the skip path that message is sent twice. Errors are only
 * logged.
 */
package com.jalnorio.fzxxnew.course;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class DownloadThread extends Thread {

	private String url;
	private File target;
	private int contentLength;
	private Handler handler;

	public DownloadThread(String url, Handler handler, File file) {
		this.url = url;
		this.target = file;
		this.handler = handler;
	}

	public void download(String urlStr) throws IOException, InterruptedException {
		URL url = new URL(urlStr);
		URLConnection conn = url.openConnection();
		conn.setConnectTimeout(20000);
		conn.connect();
		InputStream inStream = conn.getInputStream();
		contentLength = conn.getContentLength();

		// A missing or zero length would make the size comparison below meaningless, so the
		// download is refused by throwing.
		if (contentLength <= 0) {
			throw new RuntimeException("无法获知文件大小 ");
		}
		if (inStream == null) {
			throw new RuntimeException("下载通道建立失败");
		}

		if (target.exists()) {
			if (target.length() == contentLength) {
				if (handler != null)
					handler.sendEmptyMessage(13);
				inStream.close();
				return;
			} else {
				target.delete();
			}
		}

		FileOutputStream outStream = new FileOutputStream(target);
		FileChannel channel = outStream.getChannel();
		// tryLock returns null while another holder has the file locked, so the loop sleeps and
		// retries until it gets the lock.
		while (true) {
			FileLock lock = channel.tryLock();
			if (lock == null) {
				System.out.println("有其他线程正在操纵该文件，当前线程休眠1000毫秒");
				Thread.sleep(100);
			} else {
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = inStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				lock.release();
				channel.close();
				outStream.close();
				inStream.close();
				return;
			}
		}
	}

	@Override
	public void run() {
		try {
			String targetPath = target.getAbsolutePath();

			// Cuts the path at its last "/" to get the parent directory.
			targetPath = targetPath.substring(0, targetPath.lastIndexOf("/"));
			File dir = new File(targetPath);
			if (dir.exists() == false || dir.isDirectory() == false)
				dir.mkdirs();

			this.download(url);

			if (handler != null)
				handler.sendEmptyMessage(13);
		} catch (Exception e) {
			Log.e("DownloadThread", getName() + ", " + e.toString());
		}
	}
}
