package com.jalnorio.fzxxnew.player;

import java.util.TimerTask;

//定时发送第16号消息
class ProgressRefreshTask extends TimerTask {
	final WtxBaseActivity activity;
	ProgressRefreshTask(WtxBaseActivity act) {
		this.activity = act;
	}
	@Override
	public void run() {
		// No message is sent while the handler is unset.
		if (activity.handler != null) {
			activity.handler.sendEmptyMessage(16);
		}
	}
}
