/*
 * Timer task that posts message 15 with the download percent in arg1 and the speed in arg2. Values
 * come from the session's TorStat for torName, or are fixed at 100 and 0 once the source is
 * finished.
 */
package com.jalnorio.ims;

import android.os.Message;

import com.jalnorio.TorStat;
import com.jalnorio.fzxxnew.AppSession;

import java.util.TimerTask;

/**
 * TimerTask for sending progress update message regularly.
 *
 */
class WtxDownloadProgressTask extends TimerTask {

	WtxBaseActivity activity;

	WtxDownloadProgressTask(WtxBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Message message = new Message();
		message.what = 15;
		if (activity.source.finished) {
			message.arg1 = 100;
			message.arg2 = 0;
		} else {
			TorStat stat = AppSession.sessionInfo.getTorStat(activity.torName);
			if (stat != null) {
				// percentDone is scaled and truncated: 0.456 gives 45. WtxMessageHandler shows an
				// arg2 above 1000 as MBps and cancels progressTask at 100.
				message.arg1 = (int) (stat.percentDone * 100);
				message.arg2 = (int) stat.speed;
			} else {
				// With no stats, it reports 0 and 0.
				message.arg1 = 0;
				message.arg2 = 0;
			}
		}
		if (activity.handler != null) {
			activity.handler.sendMessage(message);
		}
	}

}
