/*
 * Pauses playback while the user drags the seek bar and starts a SeekBarSeekThread when the drag
 * ends. Progress changes during the drag are ignored.
 */
package com.jalnorio.ims;

import android.util.Log;
import android.widget.SeekBar;

/**
 * Listener for event happened on seek bar.
 *
 */
public class WtxSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	WtxBaseActivity activity;

	public WtxSeekBarListener(WtxBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		Log.e("draw_canvas", "seek bar start change");
		// If seekingChapter is already set, a seek is still in flight, so seeking marks this drag
		// to be dropped on release.
		if (!activity.seekingChapter) {
			activity.seekingChapter = true;
			// The view is paused only when pauseFlag is not 1.
			if (activity.pauseFlag != 1) {
				activity.videoView.pause();
			}
		} else {
			activity.seeking = true;
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// A drag that began during a pending seek starts no thread; only the flag is cleared.
		if (activity.seeking) {
			activity.seeking = false;
		} else {
			SeekBarSeekThread thread = new SeekBarSeekThread(this, seekBar);
			thread.start();
		}
	}

}
