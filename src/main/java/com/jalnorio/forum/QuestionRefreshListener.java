/*
 * Maps pull gestures on the question list to paging. Pull-down resets pageIndex to 1 and reloads,
 * and pull-up advances pageIndex before fetching; QuestionMessageHandler rolls a failed advance
 * back.
 */
package com.jalnorio.forum;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class QuestionRefreshListener
        implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final NewQuestionFragment fragment;

    QuestionRefreshListener(NewQuestionFragment f) {
        fragment = f;
    }

    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.pageIndex = 1;
        fragment.loadFirstPage();
    }

    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.pageIndex++;
        fragment.loadNextPage();
    }
}
