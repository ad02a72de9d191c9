/*
 * Requests a course's index page from the local web server on the nginx port, off the UI thread,
 * and discards the returned text.
 */
package com.jalnorio.fzxxnew.adapter;

import com.jalnorio.WebServerManager;
import com.jalnorio.ims.PageFetcher;

class PingServerThread extends Thread
{
    final DownloadClickListener listener;

    PingServerThread(DownloadClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        String url = "http://127.0.0.1:" + WebServerManager.getNginxPort() + "/WHATYP2PDATA/wats/" + listener.course.courseName + "/index.htm";
        PageFetcher.fetchTextOrEmpty(url);
    }
}
