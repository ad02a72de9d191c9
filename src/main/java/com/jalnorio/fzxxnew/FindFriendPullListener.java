package com.jalnorio.fzxxnew;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.apache.commons.lang3.StringUtils;

/**
 * Both callbacks do nothing while the saved keyword is blank. With a keyword, a pull down repeats
 * the search and a pull up calls searchByKeyword.
 */
class FindFriendPullListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final FindFriendActivity activity;

    FindFriendPullListener(final FindFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        if (StringUtils.isNotBlank(activity.keyword)) {
            activity.searchFriends(activity.keyword);
        }
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        if (StringUtils.isNotBlank(activity.keyword)) {
            activity.searchByKeyword(activity.keyword);
        }
    }
}
