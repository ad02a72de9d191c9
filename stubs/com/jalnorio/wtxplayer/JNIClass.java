/*
 * Stand-in for the native Wtx decoder (com.jalnorio.wtxplayer.JNIClass, a JNI library that is not
 * available here). It is plain Java: it keeps the state the Wtx players hand over and read back,
 * and keeps a playback clock instead of decoding.
 *
 * Layout of video.wtx as this stand-in reads it (all integers 4 bytes, little-endian):
 *   [media bytes][index block, 8 bytes][end block, N bytes][offset of the index block]
 *   index block = total play time in ms, then N (the length of the end block)
 *   end block   = the cover picture (an encoded image), N >= 1
 * The players read the last 4 bytes, then toRead() bytes at that offset (the index block), hand
 * them to getFileEndObj (which returns N), read N more bytes and hand them to initFileEnd.
 *
 * Messages posted to the handler given to setHandler: 8 (arg1 = cover size) once the end block is
 * in, answered by setBuffer with a buffer that is filled with the cover, then 1 (cover ready); 2
 * when the play clock reaches the total time.
 */
package com.jalnorio.wtxplayer;

import android.os.Handler;
import android.os.Message;

/**
 * Holds one video's state in static fields under the class lock, so newSource must run before each
 * new video. The tail of the file is handed over in the order toRead, getFileEndObj, initFileEnd,
 * setBuffer. Handler message 8 prompts the player to supply the buffer that setBuffer fills. The
 * play position is recomputed on each call as basePosition plus the wall-clock time since
 * baseClock. pause, seek and stop fold the elapsed time into basePosition, and getPlayTime sends
 * message 2 once per run to the end, until seek clears ended.
 */
public class JNIClass {

	/** Size of the index block. */
	private static final int INDEX_SIZE = 8;

	private static Handler handler;
	private static String path;
	private static int fileSize;
	private static int downloadSize;
	private static boolean loadOver;

	private static byte[] index;
	private static int totalTime;
	private static int endSize;
	private static byte[] fileEnd;
	private static byte[] buffer;

	private static boolean started;
	private static boolean paused;
	private static boolean ended;
	private static int basePosition;
	private static long baseClock;

	/** Forgets the previous video before a new one is loaded. */
	public static synchronized void newSource() {
		path = null;
		fileSize = 0;
		downloadSize = 0;
		loadOver = false;
		index = null;
		totalTime = 0;
		endSize = 0;
		fileEnd = null;
		buffer = null;
		started = false;
		paused = false;
		ended = false;
		basePosition = 0;
		baseClock = 0;
	}

	public static synchronized void setHandler(Handler h) {
		handler = h;
	}

	/** Opens the video for playing: the play clock starts from 0. */
	public static synchronized void init(String wtxPath, int size) {
		path = wtxPath;
		fileSize = size;
		started = true;
		paused = false;
		ended = false;
		basePosition = 0;
		baseClock = System.currentTimeMillis();
	}

	/** Bytes wanted next: the index block, then the end block, then nothing. */
	public static synchronized int toRead() {
		if (index == null)
			return INDEX_SIZE;
		if (fileEnd == null)
			return endSize;
		return 0;
	}

	/** Takes the index block and returns the size of the end block that follows it. */
	public static synchronized int getFileEndObj(byte[] data, int len) {
		if (data == null || len < INDEX_SIZE)
			return 0;
		index = new byte[INDEX_SIZE];
		System.arraycopy(data, 0, index, 0, INDEX_SIZE);
		totalTime = readInt(index, 0);
		endSize = readInt(index, 4);
		fileEnd = null;
		return endSize;
	}

	/** Takes the end block (the cover) and asks for a buffer to hand it back in. */
	public static synchronized void initFileEnd(byte[] data, int len) {
		if (data == null)
			return;
		fileEnd = new byte[Math.min(len, data.length)];
		System.arraycopy(data, 0, fileEnd, 0, fileEnd.length);
		if (fileEnd.length > 0 && handler != null) {
			Message msg = handler.obtainMessage(8);
			msg.arg1 = fileEnd.length;
			handler.sendMessage(msg);
		}
	}

	/** Fills the buffer with the cover and reports it ready. */
	public static synchronized void setBuffer(byte[] data, int len) {
		buffer = data;
		if (data == null || fileEnd == null)
			return;
		int n = Math.min(Math.min(len, data.length), fileEnd.length);
		System.arraycopy(fileEnd, 0, data, 0, n);
		if (handler != null)
			handler.sendEmptyMessage(1);
	}

	public static synchronized void setDownloadSize(int size) {
		downloadSize = size;
	}

	public static synchronized void setLoadOver() {
		loadOver = true;
	}

	public static synchronized int getTotleTime() {
		return totalTime;
	}

	/** Position of the play clock in ms; reaching the total time ends playing (message 2). */
	public static synchronized int getPlayTime() {
		int position = position();
		if (started && !ended && totalTime > 0 && position >= totalTime) {
			ended = true;
			basePosition = totalTime;
			position = totalTime;
			if (handler != null)
				handler.sendEmptyMessage(2);
		}
		return position;
	}

	public static synchronized void seek(int ms) {
		if (ms < 0)
			ms = 0;
		if (totalTime > 0 && ms > totalTime)
			ms = totalTime;
		basePosition = ms;
		baseClock = System.currentTimeMillis();
		ended = false;
	}

	/** 1 pauses the play clock, 0 lets it run again. */
	public static synchronized void pause(int state) {
		basePosition = position();
		baseClock = System.currentTimeMillis();
		paused = state == 1;
	}

	public static synchronized void stop() {
		basePosition = position();
		started = false;
	}

	private static int position() {
		if (!started || paused || ended)
			return basePosition;
		long position = basePosition + (System.currentTimeMillis() - baseClock);
		if (totalTime > 0 && position > totalTime)
			position = totalTime;
		return (int) position;
	}

	private static int readInt(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16
				| (b[off + 3] & 0xff) << 24;
	}
}
