/*
 * Maps the two pull gestures to loads. Pull-down sets pageIndex to 1 and reloads the first page;
 * pull-up advances pageIndex before loading, so the next-page thread reads the new value.
 */
package com.jalnorio.forum;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final MyQuestionFragment2 fragment;

    PullRefreshListener(MyQuestionFragment2 fragment){
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refresh) {
        fragment.pageIndex = 1;
        fragment.loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refresh) {
        fragment.pageIndex ++;
        fragment.loadNextPage();
    }

}
