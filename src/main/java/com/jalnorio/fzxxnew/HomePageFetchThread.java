package com.jalnorio.fzxxnew;

/**
 * Follows the user of this home page (the loader's addAttention) off the UI thread.
 */
class HomePageFetchThread extends Thread {

    final HomePageActivity activity;

    HomePageFetchThread(final HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loader.addAttention(activity.userId);
    }
}
