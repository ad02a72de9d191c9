package com.jalnorio.fzxxnew;

class LoadDataThread extends Thread {

    final MainFragmentActivity activity;

    LoadDataThread(MainFragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Loads the newest friend dynamic (one item) for the current user off the main thread; the
     * handler compares its publish date with the last one seen to light the 动态 tab dot.
     * AppSession.currentUser must already be set.
     */
    @Override
    public void run() {

        this.activity.messageLoader.loadMoreDynamics(
                AppSession.currentUser.userId,
                1,
                "",
                "1",
                this.activity.pendingItems);
    }
}
