/*
 * Background thread that walks ChoosePhotoActivity's path through scanDirectory, then sends
 * message 0 so the handler hides progress and refreshes the grid.
 */
package com.jalnorio.fzxxnew.yun;

import java.io.File;

class ChoosePhotoScanThread extends Thread {
    final ChoosePhotoActivity activity;

    ChoosePhotoScanThread(ChoosePhotoActivity choosePhotoActivity) {
        super();
        this.activity = choosePhotoActivity;
    }

    public void run() {
        this.activity.scanDirectory(new File(this.activity.path));
        this.activity.handler.sendEmptyMessage(0);
    }
}
