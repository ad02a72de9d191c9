/*
 * Runs one download on its own thread: it makes the target directory, opens the connection with 10
 * s connect and 30 s read timeouts, asks for the rest of the file when start is positive, reports
 * the expected total, then streams the body into the file at the matching position. The connection
 * is disconnected on every path, including failures.
 */
package com.jalnorio.ims.item;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a lecture's video.wtx from the local server into
 * &lt;sdcard&gt;/jalnorioCourses/record_file/video.wtx, where the native player reads it. Starting
 * at the given byte offset (a range request), it reports the file size (message 14, arg1) and,
 * when the whole file is there, message 13; a failure is reported as message 7 with a text.
 */
public class DownloadWtx extends Thread {
    private final String url;
    private final Handler handler;
    private final int start;

    public DownloadWtx(String url, Handler handler, int start) {
        this.url = url;
        this.handler = handler;
        this.start = start;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            File dir = new File(Environment.getExternalStorageDirectory() + "/jalnorioCourses/record_file");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (start > 0) {
                conn.setRequestProperty("RANGE", "bytes=" + start + "-");
            }
            int length = conn.getContentLength();
            // A 206 answer holds only the bytes after start, so start is added back: start 1000000
            // with 4000000 bytes left gives a total of 5000000.
            int total = (start > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL)
                    ? start + length : length;
            // If the server ignores the range and answers 200, the whole file comes again, so
            // writing restarts at position 0 instead of after start.
            int offset = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL ? start : 0;
            handler.sendMessage(handler.obtainMessage(14, total, 0));
            InputStream in = conn.getInputStream();
            RandomAccessFile out = new RandomAccessFile(new File(dir, "video.wtx"), "rw");
            try {
                out.seek(offset);
                byte[] buf = new byte[64 * 1024];
                int n;
                // The interrupt flag is checked between 64 KB reads; a stopped download keeps the
                // bytes already written.
                while (!isInterrupted() && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                // Cuts off stale bytes beyond total left by an older, longer file; skipped when
                // the length is unknown.
                if (total > 0) {
                    out.setLength(total);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!isInterrupted()) {
                handler.sendEmptyMessage(13);
            }
        } catch (Exception e) {
            Log.e("DownloadWtx", url + ": " + e);
            handler.sendMessage(handler.obtainMessage(7, "下载视频失败"));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
