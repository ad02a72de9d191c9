package com.jalnorio.fzxxnew;

import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.course.NginxManager;

class SetCommonPathRunnable implements Runnable {

    final MainFragmentActivity activity;

    final String path;

    SetCommonPathRunnable(MainFragmentActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {

        // The storage path plus "/JalnorioCommon/" is the same folder CacheClearRunnable deletes,
        // e.g. "/sdcard" gives "/sdcard/JalnorioCommon/".
        ServerUrls.extraUrl = this.path + "/JalnorioCommon/";

        NginxManager manager = new NginxManager(this.activity, MainFragmentActivity.handler);
        manager.restartNginx(true);
    }
}
