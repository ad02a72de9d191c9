package com.jalnorio.fzxxnew.player;

import android.os.Message;

import com.jalnorio.TorStat;
import com.jalnorio.fzxxnew.AppSession;

import java.util.TimerTask;

//定时发送下载进度和速度（第15号消息）
class DownloadProgressTask extends TimerTask {
	final WtxBaseActivity activity;
	DownloadProgressTask(WtxBaseActivity act) {
		this.activity = act;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 15;
		if (activity.session.finished) {
			msg.arg1 = 100;
			msg.arg2 = (int) 0;
		} else {
			TorStat stat = AppSession.sessionInfo.getStat(activity.extraId);
			// With no stat yet, this reports 0 percent and 0 speed.
			if (stat == null) {
				msg.arg1 = 0;
				msg.arg2 = (int) 0;
			} else {
				// percentDone is scaled to a percent, for example 0.457 gives 45.
				msg.arg1 = (int) (stat.percentDone * 100.0F);
				msg.arg2 = (int) (stat.speed);
			}
		}
		if (activity.handler != null) {
			activity.handler.sendMessage(msg);
		}
	}
}
