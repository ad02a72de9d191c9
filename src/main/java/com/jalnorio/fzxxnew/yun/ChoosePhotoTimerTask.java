/*
 * Timer task that sends message 2 to ChoosePhotoActivity's handler on each run, driving the
 * main-thread check for finished uploads.
 */
package com.jalnorio.fzxxnew.yun;

import java.util.TimerTask;

class ChoosePhotoTimerTask extends TimerTask {
    final ChoosePhotoActivity activity;

    ChoosePhotoTimerTask(ChoosePhotoActivity choosePhotoActivity) {
        this.activity = choosePhotoActivity;
    }

    public void run() {
        this.activity.handler.sendEmptyMessage(2);
    }
}
