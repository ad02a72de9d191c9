package com.jalnorio.ims;

import android.os.Looper;

/* 在线程中加载课程数据 */
class PPTActivity2InitThread extends Thread {
	
	final PPTActivity2Handler handler;
	final PPTActivity2 activity;
	
	PPTActivity2InitThread(PPTActivity2Handler activityHandler, PPTActivity2 activity) {
		handler = activityHandler;
		this.activity = activity;
	}
	
	@Override
	public void run(){
		// Gives this fresh thread its own Looper before loading. Looper.prepare may run only once
		// per thread.
		Looper.prepare();
		activity.downloadPictures();
	}
}
