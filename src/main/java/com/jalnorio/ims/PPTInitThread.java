/*
 * Background thread that prepares a Looper and then loads PPTActivity's course data; the handler
 * starts it on message 6.
 */
package com.jalnorio.ims;

import android.os.Looper;

/* 在线程中加载课程数据 */
class PPTInitThread extends Thread {
	
	final PPTActivityHandler handler;
	final PPTActivity activity;
	
	PPTInitThread(PPTActivityHandler activityHandler, PPTActivity activity) {
		handler = activityHandler;
		this.activity = activity;
	}
	
	@Override
	public void run(){
		Looper.prepare();
		activity.loadCourseData();
	}
}
