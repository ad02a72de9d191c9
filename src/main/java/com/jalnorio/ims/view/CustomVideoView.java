/*
 * Wraps com.jalnorio.ims.CustomVideoView. setPlayPauseListener adapts a PlayPauseListener to the
 * PlaybackListener the base class takes. changeVideoSize and setType store the box and the mode
 * that onMeasure applies.
 */
package com.jalnorio.ims.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnorio.ims.PlaybackListener;

/**
 * The player's video view: com.jalnorio.ims.CustomVideoView with a play/pause listener of its own
 * shape and a settable display size. changeVideoSize gives the box the video is shown in; type 0
 * keeps the video's aspect ratio inside it, type 1 fills it.
 */
public class CustomVideoView extends com.jalnorio.ims.CustomVideoView {

	public interface PlayPauseListener {
		void onPlay();

		void onPause();
	}

	private int videoWidth = -1;
	private int videoHeight = -1;
	private int type = 0;

	public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomVideoView(Context context) {
		super(context);
	}

	public void setPlayPauseListener(final PlayPauseListener listener) {
		// A null listener passes null through, so no adapter is made for it.
		setPlayPauseListener(listener == null ? null : new PlaybackListener() {
			@Override
			public void onPlayStart() {
				listener.onPlay();
			}

			@Override
			public void onPlayStop() {
				listener.onPause();
			}
		});
	}

	public void changeVideoSize(int width, int height) {
		videoWidth = width;
		videoHeight = height;
		// Lets the surface size follow the new layout before the layout is requested again.
		getHolder().setSizeFromLayout();
		requestLayout();
		invalidate();
	}

	public void setType(int type) {
		this.type = type;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Until a positive width and height are given (both start at -1), the base class measures
		// as usual.
		if (videoWidth <= 0 || videoHeight <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else if (type == 1) {
			// Takes the box exactly, ignoring what the parent offers.
			setMeasuredDimension(videoWidth, videoHeight);
		} else {
			// AT_MOST caps the base measurement at the box without forcing it to fill the box.
			super.onMeasure(MeasureSpec.makeMeasureSpec(videoWidth, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(videoHeight, MeasureSpec.AT_MOST));
		}
	}
}
