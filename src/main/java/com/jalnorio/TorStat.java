/*
 * Plain record of one package's download progress, with no behaviour of its own.
 */
package com.jalnorio;

/**
 * Download state of one course package, as returned by WebServerManager.gettorstat. percentDone
 * runs from 0 to 1, speed is in KB per second, sizeWhenDone is the package size in bytes, and
 * activity is 0 when stopped, 3 while queued, 4 while downloading and 6 once complete.
 */
public class TorStat {
	public int activity;
	public float percentDone;
	public long sizeWhenDone;
	public float speed;
}
