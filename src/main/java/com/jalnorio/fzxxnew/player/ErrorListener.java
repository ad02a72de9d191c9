package com.jalnorio.fzxxnew.player;

import android.media.MediaPlayer;

//视频播放控件错误监听对象，即视频播放错误时触发
class ErrorListener implements MediaPlayer.OnErrorListener {// 出错
	final WtxBaseActivity activity;
	ErrorListener(WtxBaseActivity act) {
		this.activity = act;
	}
	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		activity.showErrorDialog("\ufffd\u07b7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01b5\ufffd\ufffd");
		// Returning true marks the error as handled, so MediaPlayer does not also call its
		// completion listener.
		return true;
	}
}
