/*
 * Thread that fetches the dynamic named by activity.dynamicId through dynamicRequest, off the
 * calling thread.
 */
package com.jalnorio.fzxxnew;

class LoadDetailThread extends Thread {
    final DynamicDetailActivity activity;

    LoadDetailThread(DynamicDetailActivity activity){
        this.activity=activity;
    }

    @Override
    public void run() {
        activity.dynamicRequest.fetchDynamic(1, 1, "", "", activity.dynamicId);
    }
}
