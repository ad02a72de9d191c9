package com.jalnorio.fzxxnew;

/**
 * Stops following the user of this home page (the loader's cancelAttention) off the UI thread.
 */
class HomePageRefetchThread extends Thread {

    final HomePageActivity activity;

    HomePageRefetchThread(final HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loader.cancelAttention(activity.userId);
    }
}
