/*
 * Thread that loads mouse data for the given url and time, passing the activity's current position
 * as read when the thread runs.
 */
package com.jalnorio.ims;

class PPTLoadMouseThread extends Thread {
	
	final PPTActivity2 activity;
	final String url;
	final long time;
	
	PPTLoadMouseThread(PPTActivity2 act, String url, long time) {
		activity = act;
		this.url = url;
		this.time = time;
	}
	
	@Override
	public void run() {
		activity.mouser.loadMouse(url, time, activity.currentPosition);	
	}
}
