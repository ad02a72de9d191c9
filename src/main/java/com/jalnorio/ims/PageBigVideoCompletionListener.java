/*
 * Completion callback that only shows a short toast in the video's context saying playback has
 * finished.
 */
package com.jalnorio.ims;

import android.media.MediaPlayer;
import android.widget.Toast;

class PageBigVideoCompletionListener implements MediaPlayer.OnCompletionListener {
	
	final PageBigVideo video;
	
	PageBigVideoCompletionListener(PageBigVideo vid) {
		video = vid;
	}
	
	@Override
	public void onCompletion(MediaPlayer arg0) {
		Toast.makeText(video.context, "播放完了", Toast.LENGTH_SHORT)
				.show();
	}
}
