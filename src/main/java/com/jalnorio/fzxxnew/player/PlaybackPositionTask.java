package com.jalnorio.fzxxnew.player;

import com.jalnorio.wtxplayer.JNIClass;

import java.util.TimerTask;

//定时刷新播放进度的计时器任务
//通过第3号消息通知主界面Activity
class PlaybackPositionTask extends TimerTask {
	final WtxBaseActivity activity;
	PlaybackPositionTask(WtxBaseActivity act) {
		this.activity = act;
	}

	@Override
	public void run() {
		// Skips the update while playState is 1 or a drag is pending, so a seek in progress is not
		// overwritten.
		if (activity.playState == 1  
			|| activity.seekPending // 正在拖动
				) {
			return;
		}
		try {
			activity.currentPosition = activity.videoView.getCurrentPosition();
			// 读取wtx系统当前时间
			int currentWtxPosition = JNIClass.getPlayTime();
			if (activity.currentPosition > currentWtxPosition) { 
				// 播放器位置超过wtx播放时间时，按两者差值修正
				currentWtxPosition = 2*currentWtxPosition - activity.currentPosition;
			}
			// A zero or negative result keeps the player's own position.
			if(currentWtxPosition > 0){
				activity.currentPosition = currentWtxPosition;
			}
			activity.handler.sendEmptyMessage(3);
		} catch (Exception e) {
		}
	}
}
