package com.jalnorio.fzxxnew.player;

import android.media.MediaPlayer;

import com.jalnorio.wtxplayer.JNIClass;

//视频准备完毕监听程序
class PreparedListener implements MediaPlayer.OnPreparedListener {
	final WtxBaseActivity activity;
	PreparedListener(WtxBaseActivity act) {
		this.activity = act;
	}
	@Override
	public void onPrepared(MediaPlayer player) {
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		activity.playStartTime = System.currentTimeMillis();
		activity.totalDuration = activity.videoView.getDuration();
		// State 0 lets the position task run, since that task skips only state 1.
		activity.playState = 0;
		// The wtx engine is initialised only after the video is prepared, and it takes the stored
		// file size.
		JNIClass.init(activity.storageDir + "/jalnorioCourses/record_file/"
				+ "video.wtx", activity.fileSize);
	}
}
