/*
 * Timer task that posts message 5 to the page's handler on each run. It reports 100 percent for a
 * local source and 0 when no TorStat exists for torName; otherwise it reports the TorStat's
 * percentage and speed.
 */
package com.jalnorio.ims;

import android.os.Message;

import com.jalnorio.TorStat;
import com.jalnorio.fzxxnew.AppSession;

import java.util.TimerTask;

class PageBigVideoProgressTask extends TimerTask {
	
	final PageBigVideo video;
	
	PageBigVideoProgressTask(PageBigVideo vid) {
		video = vid;
	}
	
	@Override
	public void run() {
		Message msg = new Message();
		if (video.app.sourceType != null && video.app.sourceType.equals("local")) {
			msg.what = 5;
			msg.arg1 = 100;
			msg.arg2 = 0;
			video.handler2.sendMessage(msg);
		} else {
			TorStat ts = AppSession.sessionInfo.getTorStat(video.torName);
			if (ts == null) {
				msg = new Message();
				msg.what = 5;
				msg.arg1 = 0;
				msg.arg2 = 0;
				video.handler2.sendMessage(msg);
			} else {
				msg = new Message();
				msg.what = 5;
				// percentDone is scaled by 100 and truncated, so 0.456 becomes 45.
				msg.arg1 = (int) (ts.percentDone * 100);
				msg.arg2 = (int) ts.speed;
				video.handler2.sendMessage(msg);
			}
		}
	}
}
