package com.jalnorio.fzxxnew;

import com.handmark.pulltorefresh.library.g;
import com.handmark.pulltorefresh.library.p;

/**
 * Reloads the recommended friend list each time this callback fires.
 */
class FindFriendRefreshListener implements
    p {

    final FindFriendActivity activity;

    FindFriendRefreshListener(final FindFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(final g refreshView) {
        activity.loadFriendList();
    }
}
