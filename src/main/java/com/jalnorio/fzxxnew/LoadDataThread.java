package com.jalnorio.fzxxnew;

class LoadDataThread extends Thread {

    final MainFragmentActivity activity;

    LoadDataThread(MainFragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Loads page 1 of messages for the current user off the main thread; AppSession.currentUser
     * must already be set.
     */
    @Override
    public void run() {

        this.activity.messageLoader.loadMessages(
                AppSession.currentUser.userId,
                1,
                "",
                "1",
                this.activity.messageHandler);
    }
}
