/*
 * Timer task that checks the login token each time it fires. It creates the checker from the
 * activity's user id, account name and token on the first run, then reuses it.
 */
package com.jalnorio.fzxxnew;

import java.util.TimerTask;

import com.jalnorio.fzxxnew.course.TokenChecker;

class SyncTimerTask extends TimerTask {

    final MainFragmentActivity activity;

    SyncTimerTask(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // Because the checker is built only once, later changes to the activity's userId or token
        // do not reach it.
        if (this.activity.tokenChecker == null) {

            this.activity.tokenChecker = new TokenChecker(
                    this.activity,
                    MainFragmentActivity.handler,
                    this.activity.userId,
                    AppSession.accountName,
                    this.activity.token);
        }

        this.activity.tokenChecker.startCheck();
    }

}
