/*
 * Pull-to-refresh callback for the friend list. Every refresh reloads the recommendations through
 * the activity's loadFriendList.
 */
package com.jalnorio.fzxxnew;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class FindFriendRefreshListener implements
    PullToRefreshBase.OnRefreshListener<ListView> {

    final FindFriendActivity activity;

    FindFriendRefreshListener(final FindFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
        activity.loadFriendList();
    }
}
