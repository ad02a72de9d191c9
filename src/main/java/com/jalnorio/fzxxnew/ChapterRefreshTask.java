/*
 * Timer task that asks the chapter activity to pause all downloads each time it fires, on the
 * timer's thread.
 */
package com.jalnorio.fzxxnew;

import java.util.TimerTask;

class ChapterRefreshTask extends TimerTask {
	final CourseChapterActivity activity;

	ChapterRefreshTask(CourseChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.pauseAllDownloads();
	}
}
