/*
 * Media error callback that dismisses any showing loading dialog and shows an alert whose text
 * depends on the error code. Returning true marks the error as handled, so the completion callback
 * is not invoked.
 */
package com.jalnorio.ims;

import android.media.MediaPlayer;

class PageBigVideoErrorListener implements MediaPlayer.OnErrorListener {
	
	final PageBigVideo video;
	
	PageBigVideoErrorListener(PageBigVideo vid) {
		video = vid;
	}
	
	@Override
	public boolean onError(MediaPlayer player, int arg1, int arg2) {
		if (video.loadingDialog != null && video.loadingDialog.isShowing()) {
			video.loadingDialog.dismiss();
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
        	// For other codes, the extra value in arg2 is checked for an unsupported format before
        	// falling back to an unknown error.
        	errorText = arg2 == MediaPlayer.MEDIA_ERROR_UNSUPPORTED ? "不支持的视频格式" : "未知错误";
            break;
        }
		video.showAlert("无法播放视频, " + errorText);
		return true;
	}
}
