/*
 * Timer task that, each time the timer fires, calls resumeIncomplete on the adapter with the list
 * it was built with.
 */
package com.jalnorio.fzxxnew.adapter;

import java.util.ArrayList;
import java.util.TimerTask;

class RefreshTask extends TimerTask
{
    final DownloadManageAdapter adapter;
    private ArrayList items;

    public RefreshTask(DownloadManageAdapter adapter, ArrayList items)
    {
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public void run()
    {
        adapter.resumeIncomplete(items);
    }
}
