/*
 * Background thread whose only work is running DocListActivity.scanFiles off the main thread.
 */
package com.jalnorio.fzxxnew.yun;

class DocListScanThread extends Thread {
    final DocListActivity activity;

    DocListScanThread(DocListActivity docListActivity) {
        super();
        this.activity = docListActivity;
    }

    public void run() {
        this.activity.scanFiles();
    }
}
