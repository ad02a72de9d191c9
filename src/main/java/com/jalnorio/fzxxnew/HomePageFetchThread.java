package com.jalnorio.fzxxnew;

/**
 * Runs the loader's fetch for the current userId off the UI thread.
 */
class HomePageFetchThread extends Thread {

    final HomePageActivity activity;

    HomePageFetchThread(final HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loader.fetch(activity.userId);
    }
}
