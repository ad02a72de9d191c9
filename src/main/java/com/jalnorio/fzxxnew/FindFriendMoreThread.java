/*
 * Off the UI thread, asks the loader to search for the keyword starting at the activity's
 * lastIndex with its pageSize, writing into its searchResults list.
 */
package com.jalnorio.fzxxnew;

class FindFriendMoreThread extends Thread {

    final FindFriendActivity activity;

    final String keyword;

    FindFriendMoreThread(final FindFriendActivity activity, final String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        activity.loader.searchFriends(activity.lastIndex, activity.pageSize,
                keyword, activity.searchResults);
    }
}
