/*
 * Timer task that posts message 5 with the download percent in arg1 and the speed in arg2, taken
 * from the session's TorStat for torKey.
 */
package com.jalnorio.ims;

import android.os.Message;

import com.jalnorio.TorStat;
import com.jalnorio.fzxxnew.AppSession;

import java.util.TimerTask;

/**
 * TimerTask for sending progress update message regularly
 *
 */
class PlayProgressTask extends TimerTask {

	PlayBaseActivity activity;

	PlayProgressTask(PlayBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Message message = new Message();
		message.what = 5;
		// A finished course reports 100 and 0 without reading stats.
		if (activity.course.finished) {
			message.arg1 = 100;
			message.arg2 = 0;
		} else {
			TorStat stat = AppSession.sessionInfo.getTorStat(activity.torKey);
			if (stat != null) {
				// percentDone is scaled and truncated: 0.456 gives 45.
				message.arg1 = (int) (stat.percentDone * 100);
				message.arg2 = (int) stat.speed;
			} else {
				// With no stats yet, it reports 0 percent and 0 speed.
				message.arg1 = 0;
				message.arg2 = 0;
			}
		}
		if (activity.handler != null) {
			activity.handler.sendMessage(message);
		}
	}

}
