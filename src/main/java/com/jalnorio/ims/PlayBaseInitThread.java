/*
 * Thread that prepares the activity's data and then starts playback, in that order, off the main
 * thread.
 */
package com.jalnorio.ims;

class PlayBaseInitThread extends Thread {
	
	final PlayBaseActivity activity;
	
	PlayBaseInitThread(PlayBaseActivity act) {
		activity = act;
	}
	
	@Override
	public void run(){
		activity.prepareData();
		activity.startPlayback();
	}
}
