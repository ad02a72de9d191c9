/*
 * Media error callback that dismisses any showing loading dialog and shows an error dialog whose
 * text depends on the error code. Returning true marks the error as handled, so the completion
 * callback is not invoked.
 */
package com.jalnorio.ims;

import android.media.MediaPlayer;

class PlayBaseErrorListener implements MediaPlayer.OnErrorListener {
	
	final PlayBaseActivity activity;
	
	PlayBaseErrorListener(PlayBaseActivity act) {
		activity = act;
	}
	
	@Override
	public boolean onError(MediaPlayer player, int arg1, int arg2) {
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		
		String errorText;
		switch(arg1){
        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            errorText = "视频服务已关闭";
            break;
        case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
            errorText = "视频文件错误";
            break;
        default:
        	// Every other code is reported as not enough data downloaded, with a prompt to retry.
        	errorText = "尚未下载到足够播放,请重试";
            break;
        }
		activity.showErrorDialog("无法播放视频, " + errorText);
		return true;
	}
}
