/*
 * Runs on the Timer's own thread and only posts code 2 to the fragment's handler, so view work
 * happens on the handler's thread; it skips posting while refreshEnabled is false.
 */
package com.jalnorio.forum;

import java.util.TimerTask;

class RefreshTask extends TimerTask
{
    final DownloadFragment fragment;

    RefreshTask(DownloadFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        if(fragment.refreshEnabled)
            fragment.handler.sendEmptyMessage(2);
    }
}
