package com.jalnorio.fzxxnew.yun;

class PhotoListScanThread extends Thread {
    final PhotoListActivity activity;

    PhotoListScanThread(PhotoListActivity paramPhotoListActivity) {
        super();
        this.activity = paramPhotoListActivity;
    }

    /**
     * Keeps directory walking off the main thread.
     */
    public void run() {
        this.activity.loadDirectories();
    }
}
