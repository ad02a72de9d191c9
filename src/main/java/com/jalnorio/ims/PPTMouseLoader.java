/*
 * Thread that calls the activity's mouse.loadMouse with the given path, position and the
 * activity's density4 off the caller's thread.
 */
package com.jalnorio.ims;

class PPTMouseLoader extends Thread{
	final PPTActivity activity;
	final String path;
	final long position;

	PPTMouseLoader(PPTActivity activity, String path, long position){
		super();
		this.activity = activity;
		this.path = path;
		this.position = position;
	}
	
	@Override
	public void run() { 
		activity.mouse.loadMouse(path, position,activity.density4);
	}
}
