/*
 * Wraps VideoView to report playback changes. start() and pause() first run VideoView's own
 * behaviour, then call onPlayStart or onPlayStop on the listener given to setPlayPauseListener.
 * With no listener set, both calls act exactly like VideoView's.
 */
package com.jalnorio.ims;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
	private PlaybackListener playPauseListener;

	public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomVideoView(Context context) {
		super(context);
	}

	@Override
	public void pause() {
		super.pause();

		if (playPauseListener != null)
			playPauseListener.onPlayStop();
	}

	public void setPlayPauseListener(PlaybackListener playPauseListener) {
		this.playPauseListener = playPauseListener;
	}

	@Override
	public void start() {
		super.start();

		if (playPauseListener != null)
			playPauseListener.onPlayStart();
	}
}
