package com.jalnorio.forum;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class FriendDynamicRefreshListener
        implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final FriendDynamicFragment fragment;

    FriendDynamicRefreshListener(FriendDynamicFragment f) {
        fragment = f;
    }

    /**
     * Both directions pass lastPublishDate, the time of the last listed item. Pull-down starts a
     * RefreshDynamicThread and pull-up a LoadMoreDynamicThread through the fragment.
     */
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadDynamicsPage(fragment.lastPublishDate);
    }

    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadMoreDynamics(fragment.lastPublishDate);
    }
}
