package com.jalnorio.fzxxnew;

import com.handmark.pulltorefresh.library.g;
import com.handmark.pulltorefresh.library.q;

import org.apache.commons.lang3.StringUtils;

/**
 * Both callbacks do nothing while the saved keyword is blank. With a keyword, a repeats the search
 * and b calls searchByKeyword.
 */
class FindFriendPullListener implements q {

    final FindFriendActivity activity;

    FindFriendPullListener(final FindFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(final g refreshView) {
        if (StringUtils.isNotBlank(activity.keyword)) {
            activity.searchFriends(activity.keyword);
        }
    }

    @Override
    public void b(final g refreshView) {
        if (StringUtils.isNotBlank(activity.keyword)) {
            activity.searchByKeyword(activity.keyword);
        }
    }
}
