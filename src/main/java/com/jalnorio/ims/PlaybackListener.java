/*
 * Callback pair announcing that playback has started or stopped.
 */
package com.jalnorio.ims;

public interface PlaybackListener {
	
	public void onPlayStart();
	
	public void onPlayStop();
}
