package com.jalnorio.fzxxnew.yun;

class PhotoActivityScanThread extends Thread {
    final PhotoListActivity activity;

    PhotoActivityScanThread(PhotoListActivity paramPhotoActivity) {
        super();
        this.activity = paramPhotoActivity;
    }

    /**
     * Keeps the folder scan off the main thread so the UI stays responsive.
     */
    public void run() {
        this.activity.loadDirectories();
    }
}
