package com.jalnorio.fzxxnew;

/**
 * Runs the loader's refetch for the current userId off the UI thread.
 */
class HomePageRefetchThread extends Thread {

    final HomePageActivity activity;

    HomePageRefetchThread(final HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loader.refetch(activity.userId);
    }
}
