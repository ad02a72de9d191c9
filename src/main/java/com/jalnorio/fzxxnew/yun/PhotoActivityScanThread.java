/*
 * Background thread, started by refresh, that runs PhotoListActivity.loadDirectories away from the
 * main thread.
 */
package com.jalnorio.fzxxnew.yun;

class PhotoActivityScanThread extends Thread {
    final PhotoListActivity activity;

    PhotoActivityScanThread(PhotoListActivity photoListActivity) {
        super();
        this.activity = photoListActivity;
    }

    public void run() {
        this.activity.loadDirectories();
    }
}
