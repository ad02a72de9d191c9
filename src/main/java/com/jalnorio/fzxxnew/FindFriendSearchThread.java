/*
 * Reruns a keyword search from index 0 off the UI thread.
 */
package com.jalnorio.fzxxnew;

class FindFriendSearchThread extends Thread {

    final FindFriendActivity activity;

    final String keyword;

    FindFriendSearchThread(final FindFriendActivity activity,
                           final String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        // When lastIndex is 0 the search asks for one page. Otherwise it asks for as many rows as
        // are already held; for example, 30 current results gives a request for 30.
        int offset = activity.lastIndex == 0 ? activity.pageSize : activity.searchResults.size();
        activity.loader.searchFriends(0, offset, keyword, activity.searchResults);
    }
}
