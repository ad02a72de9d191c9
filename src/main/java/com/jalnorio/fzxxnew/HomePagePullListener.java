package com.jalnorio.fzxxnew;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Both callbacks reuse the activity's lastTime and userId: a pull down loads asynchronously, a pull up refreshes.
 */
class HomePagePullListener implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    final HomePageActivity activity;

    HomePagePullListener(final HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        activity.loadDynamicsAsync(activity.lastTime, activity.userId);
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        activity.refreshDynamics(activity.lastTime, activity.userId);
    }
}
