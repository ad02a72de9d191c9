/*
 * Off the UI thread, has the loader fetch pageSize recommendations into the activity's shared
 * friends list.
 */
package com.jalnorio.fzxxnew;

class FindFriendLoadThread extends Thread {

    final FindFriendActivity activity;

    FindFriendLoadThread(final FindFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loader.loadRecommendations(activity.pageSize, activity.friends);
    }
}
