package com.jalnorio.fzxxnew.player;

import android.util.Log;
import android.widget.SeekBar;

public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final WtxBaseActivity activity;

	public SeekBarListener(WtxBaseActivity act) {
		this.activity = act;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		Log.e("draw_canvas", "seek bar start change");
		// The first touch starts a drag and pauses playback unless playState is 1.
		if (!activity.seekPending) {
			activity.seekPending = true;
			if (activity.playState != 1) {
				activity.videoView.pause();
			}
		} else {
			// A touch while a seek is still pending sets loaded, so the matching stop starts no
			// seek thread.
			activity.loaded = true;
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// 在用户停止拖动后开个线程
		if (activity.loaded) {
			activity.loaded = false;
		} else {
			SeekBarSeekThread seekControger = new SeekBarSeekThread(this,
					seekBar);
			seekControger.start();
		}
	}
}
