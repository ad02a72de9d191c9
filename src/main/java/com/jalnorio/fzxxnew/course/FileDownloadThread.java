/*
 * Downloads the inclusive byte range startPos..endPos of a URL into its own file, resuming from
 * that file's current length through an HTTP Range header. run keeps calling downloadRange until
 * the range is finished or stopAfter sets stopped, and it sleeps while paused. downloaded and
 * written report progress, and isFinished reports a complete range.
 */
package com.jalnorio.fzxxnew.course;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadThread extends Thread {

	private URL url;
	private File file;
	private int startPos;
	private int endPos;
	private int position; // 实际下载的位置
	private int chunkSize;
	private final int bufferSize = 1024;
	private boolean finished = false;
	private boolean paused = false;
	private boolean stopped = false;
	private FileDownloadThread next;

	private int downloaded = 0; // 当前块已下载的字节大小
	private int written = 0; // 写入文件的字节数

	public FileDownloadThread(URL url, File file, int start, int end) {
		this.url = url;
		this.file = file;
		this.startPos = start;
		this.position = start;
		this.endPos = end;
	}

	private void downloadRange() {
		Log.i("FileDownloadThread", "start download, " + file.getName() + ", "
				+ (endPos - startPos));
		InputStream in = null;
		byte[] buf = new byte[bufferSize];
		RandomAccessFile threadfile = null;

		try {
			URLConnection con = this.url.openConnection();
			con.setConnectTimeout(20 * 1000);
			con.setReadTimeout(10 * 1000);
			con.setAllowUserInteraction(true);
			// The resume point is startPos plus the bytes already on disk; for example, start 1000
			// with 300 bytes on disk requests bytes=1300-endPos and appends at file offset 300.
			con.setRequestProperty("Range", "bytes=" + (startPos + file.length())
					+ "-" + endPos);
			threadfile = new RandomAccessFile(file, "rw");
			threadfile.seek(file.length());
			downloaded = (int) file.length();
			position = startPos + downloaded;
			written = 0;
			in = new BufferedInputStream(con.getInputStream());
			while (true) {
				int len = in.read(buf, 0, bufferSize);
				if (len == -1)
					break;
				// These are the bytes still missing from the inclusive range; with position 1990
				// and endPos 1999, chunkSize is 10, so a 1024-byte read is cut to 10 and position
				// becomes 2000.
				chunkSize = endPos - position + 1; // 剩余需要下载的大小
				len = (len > chunkSize) ? chunkSize : len; // 剩余不够一个块
				threadfile.write(buf, 0, len);
				position += len;
				if (position == endPos + 1) // download complete
					break;
				else if (position > endPos) {
					Log.e("FileDownloadThread", "should not happennnnnnnnnnnnn, "
							+ file.getName());
					written += len - (position - endPos) + 1;
					downloaded += len - (position - endPos) + 1;
				} else {
					written += len;
					downloaded += len;
				}
				if (position >= endPos || stopped)
					break;
			}
			if (stopped == false)
				finished = true;

			in.close();
			threadfile.close();

			Log.i("FileDownloadThread", "close download connect, " + file.getName());
		} catch (Exception e) {
			Log.e("FileDownloadThread", e.toString());
			if (threadfile != null) {
				try {
					threadfile.close();
				} catch (Exception closeError) {
					Log.e("FileDownloadThread", "close error " + e.toString());
				}
			}
		}
	}

	public void stopAfter(FileDownloadThread nextThread) {
		this.next = nextThread;
		this.stopped = true;
	}

	public boolean isFinished() {
		return this.finished;
	}

	public int getDownloadedLength() {
		return downloaded;
	}

	public int getWrittenLength() {
		return written;
	}

	@Override
	public void run() {
		// When the file length plus startPos equals endPos, the range counts as complete and no
		// connection is opened.
		if (file.length() + startPos == endPos) {
			this.finished = true;
		} else {
			while (stopped == false && finished == false) {
				downloadRange();
				// While paused, the thread checks every five seconds until it is unpaused or
				// stopped.
				while (paused && stopped == false) {
					try {
						sleep(5000);
					} catch (Exception e) {
						Log.e("FileDownloadThread", e.toString());
					}
				}
			}
		}
		if (next != null)
			next = null;
	}
}
