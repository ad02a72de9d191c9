/*
 * run first polls the server until it reports a non-negative length, then either keeps a saved
 * file of exactly that size or starts one FileDownloadThread per byte range. It then wakes once a
 * second to sum the threads' counters into the progress, size and speed fields. Once every thread
 * reports finished, it concatenates the part files in index order. setThreadCount must be called
 * before run starts, and cancel and deletePartFiles rely on arrays that run creates.
 */
package com.jalnorio.fzxxnew.course;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Downloads one URL in threadCount byte ranges on separate threads, each into its own ".part"
 * file, then joins them into savePath + fileName. Another thread polls isFinished, isFailed and
 * getProgress.
 */
public class MultiThreadDownloader extends Thread {

	private String savePath;
	private String fileName;
	private FileDownloadThread[] threads;
	private File[] partFiles;
	private String url;
	private int blockSize;

	private final int bufferSize = 1024;
	private int threadCount = 5;
	private int totalBytes;
	private int downloadedBytes;
	private int progressPercent = 0;
	private int speedBytes;

	private int speedKbps = 0;
	private int elapsedSeconds = 0;
	private long startTime;
	private long nowTime;

	private boolean finished = false;
	private boolean failed = false;
	private boolean cancelled = false;
	/**
	 * Set to false when an already saved file made the download unnecessary.
	 */
	private boolean downloadNeeded = true;

	public MultiThreadDownloader(String url, String savePath, String fileName) {
		this.url = url;
		int index = this.url.lastIndexOf("/");
		String name = URLEncoder.encode(this.url.substring(index + 1));
		this.url = this.url.substring(0, index + 1);
		this.url += name;
		this.savePath = savePath;
		this.fileName = fileName;
	}

	public void deletePartFiles() {
		int n = partFiles.length;
		for (int i = 0; i < n; i++) {
			if (partFiles[i].exists()) {
				partFiles[i].delete();
			}
		}
	}

	public void setThreadCount(int count) {
		threadCount = count;
	}

	public int getTotalKb() {
		return totalBytes / 1024;
	}

	public int getDownloadedKb() {
		return downloadedBytes / 1024;
	}

	public int getProgress() {
		return progressPercent;
	}

	public boolean isFinished() {
		return this.finished;
	}

	public boolean isFailed() {
		return this.failed;
	}

	/**
	 * threads is allocated at the start of run, so cancel expects run to have begun.
	 */
	public void cancel() {
		for (FileDownloadThread t : threads) {
			if (t != null)
				t.stopAfter(t);
		}
		this.cancelled = true;
	}

	public void run() {
		threads = new FileDownloadThread[threadCount];
		try {
			URL url;
			while (true) {
				url = new URL(this.url);
				URLConnection conn = url.openConnection();
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(10000);
				totalBytes = conn.getContentLength();
				// A negative length means the server gave no size. If the target file already
				// exists it is treated as done; otherwise the request repeats until a size arrives
				// or cancel is called.
				if (totalBytes < 0) {
					Log.e("MultiThreadDownload", "wrong file size " + totalBytes + ", " + this.url);
					File existFile = new File(this.savePath + fileName);
					if (existFile.exists()) {
						this.finished = true;
						this.downloadNeeded = false;
						return;
					}
				}
				if (cancelled == true)
					return;
				else if (totalBytes >= 0)
					break;
			}

			File existFile = new File(this.savePath + fileName);
			if (existFile.exists()) {
				// A saved file whose length equals the reported size is kept; a saved file of any
				// other length is deleted before downloading again.
				if (existFile.length() == totalBytes) {
					this.finished = true;
					this.downloadNeeded = false;
					return;
				} else {
					existFile.delete();
				}
			}

			blockSize = totalBytes / threadCount; // 算每条线程下载的数据长度
			partFiles = new File[threadCount];

			for (int i = 0; i < threadCount; i++) {
				// 为每条线程计算文件的开始和结束位置, 设置该线程的名字
				partFiles[i] = new File(savePath + fileName + ".part" + String.valueOf(i));

				int startPos = i * blockSize;
				// With 1003 bytes and 5 threads, blockSize is 200, so threads 0 to 3 take 0-199,
				// 200-399, 400-599 and 600-799, and the last thread takes 800 through totalBytes
				// itself, absorbing the remainder.
				int endPos = (i + 1 != threadCount) ? ((i + 1) * blockSize - 1) : totalBytes;

				FileDownloadThread thread = new FileDownloadThread(url, partFiles[i], startPos, endPos);
				thread.setName("Thread" + String.valueOf(i));
				thread.start();
				threads[i] = thread;
			}

			startTime = System.currentTimeMillis();
			boolean downloadStop = false;

			while (!downloadStop && !cancelled) {
				// Both counters restart at zero on each pass because they are summed afresh from
				// every thread.
				this.downloadedBytes = 0;
				this.speedBytes = 0;
				downloadStop = true;
				for (int i = 0; i < threads.length; i++) {
					if (threads[i] != null) {
						this.downloadedBytes += threads[i].getDownloadedLength();
						this.speedBytes += threads[i].getWrittenLength();
						if (!threads[i].isFinished()) {
							downloadStop = false;
						}
					}
				}

				progressPercent = (int) (this.downloadedBytes / (totalBytes * 1.0) * 100);

				nowTime = System.currentTimeMillis();
				elapsedSeconds = (int) ((nowTime - startTime) / 1000);
				// Clamping to one second avoids dividing by zero during the first second;
				// 2,048,000 written bytes after 4 s give 2048000 / 4 / 1024 = 500 KB/s.
				if (elapsedSeconds == 0)
					elapsedSeconds = 1;
				speedKbps = speedBytes / elapsedSeconds / 1024;

				sleep(1000);
			}

			if (!cancelled) {
				if (threadCount == 1) {
					// With a single thread, the one part file already holds the whole body, so a
					// rename replaces the copy.
					partFiles[0].renameTo(new File(savePath + fileName));
					this.finished = true;
					return;
				}

				RandomAccessFile destFile = new RandomAccessFile(savePath + fileName, "rw");
				byte buffer[] = new byte[bufferSize];

				// Parts are appended in index order, which matches the order of their byte ranges,
				// and each part is deleted once copied.
				for (int i = 0; i < threadCount; i++) {
					InputStream in = new FileInputStream(partFiles[i]);
					int l = 0;
					while ((l = in.read(buffer)) != -1) {
						destFile.write(buffer, 0, l);
					}
					in.close();
					partFiles[i].delete();
				}
				destFile.close();

				this.finished = true;
			}

		} catch (Exception e) {
			// A failure leaves finished false and sets failed, so the poller can stop waiting.
			Log.e("MultiThreadDownload", e.toString());
			this.failed = true;
		}
	}
}
