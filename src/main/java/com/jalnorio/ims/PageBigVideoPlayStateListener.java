/*
 * Playback listener that records the first start time and adds paused intervals into pauseTime. A
 * stop stamps elapsedTime, and the next start adds now minus that stamp, so a stop at 1000 and a
 * start at 4000 add 3000.
 */
package com.jalnorio.ims;

class PageBigVideoPlayStateListener implements PlaybackListener {
	
	final PageBigVideo video;
	
	PageBigVideoPlayStateListener(PageBigVideo vid) {
		video = vid;
	}
	
	@Override
	public void onPlayStart() {
		
		if (video.startTime == 0) {
			video.startTime = System.currentTimeMillis();
		}
		
		// 从暂停到播放时
		if(video.elapsedTime != 0){
			video.elapsedTime = System.currentTimeMillis() - video.elapsedTime;
			video.pauseTime += video.elapsedTime;
			video.elapsedTime = 0;
		}
			
	}

	@Override
	public void onPlayStop() {
		
		// 暂停时
		video.elapsedTime = System.currentTimeMillis();
		
	}
}
