/*
 * Timer task that posts message 2 to the activity's handler while loadingEnabled is set. The
 * storage figures and list then refresh on the main thread.
 */
package com.jalnorio.fzxxnew;

import java.util.TimerTask;

class DownloadProgressTask extends TimerTask {

    final DownloadManagerActivityNew activity;

    DownloadProgressTask(DownloadManagerActivityNew activity){
        this.activity=activity;
    }

    @Override
    public void run() {
        if(activity.loadingEnabled){
            activity.handler.sendEmptyMessage(2);
        }
    }
}
