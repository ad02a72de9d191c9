/*
 * Timer task that calls pauseAllDownloads on the activity each time the timer fires, on the
 * timer's own thread.
 */
package com.jalnorio.fzxxnew;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {

    final DownloadManagerActivityNew activity;

    RefreshTimerTask(DownloadManagerActivityNew activity){
        this.activity=activity;
    }

    @Override
    public void run() {
        activity.pauseAllDownloads();
    }
}
