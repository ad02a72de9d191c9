/*
 * Timer task that sends message 10 to the page's handler, which shows the welcome toast on the
 * main thread.
 */
package com.jalnorio.ims;

import android.os.Message;

import java.util.TimerTask;

class PageBigVideoWelcomeTask extends TimerTask {
	
	final PageBigVideo video;
	
	PageBigVideoWelcomeTask(PageBigVideo vid) {
		video = vid;
	}
	
	@Override
	public void run() {
		Message mMessage = new Message();  
    	mMessage.what = 10;  
    	video.handler2.sendMessage(mMessage);  
	}
}
