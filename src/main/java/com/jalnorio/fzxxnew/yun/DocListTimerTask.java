/*
 * Timer task that posts message 2 with no obj to DocListActivity's handler, the poll that ends the
 * screen once uploads finish.
 */
package com.jalnorio.fzxxnew.yun;

import java.util.TimerTask;

class DocListTimerTask extends TimerTask {
    final DocListActivity activity;

    DocListTimerTask(DocListActivity docListActivity) {
        this.activity = docListActivity;
    }

    public void run() {
        this.activity.handler.sendEmptyMessage(2);
    }
}
