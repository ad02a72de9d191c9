/*
 * Background thread started from onCreate that runs PhotoListActivity.loadDirectories, keeping the
 * storage walk off the main thread.
 */
package com.jalnorio.fzxxnew.yun;

class PhotoListScanThread extends Thread {
    final PhotoListActivity activity;

    PhotoListScanThread(PhotoListActivity photoListActivity) {
        super();
        this.activity = photoListActivity;
    }

    public void run() {
        this.activity.loadDirectories();
    }
}
