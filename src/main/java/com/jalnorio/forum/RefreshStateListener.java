/*
 * Hides the score fragment's empty-state text while the user pulls, while the pull is past the
 * release point, and during the refresh itself. Any other pull state leaves the text as it is.
 */
package com.jalnorio.forum;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshStateListener implements PullToRefreshBase.OnPullEventListener {
    final ScoreSelectFragment fragment;


    public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
        // The three handled states do the same thing; listing them separately is what keeps the
        // remaining states out.
        switch (state) {
            case PULL_TO_REFRESH:
                fragment.emptyText.setVisibility(View.GONE);
                break;
            case RELEASE_TO_REFRESH:
                fragment.emptyText.setVisibility(View.GONE);
                break;
            case REFRESHING:
                fragment.emptyText.setVisibility(View.GONE);
                break;
            // Unhandled states never show the text again, so the code that sets it visible decides
            // when it reappears.
            default:
                break;
        }
    }

    RefreshStateListener(ScoreSelectFragment fragment) {
        this.fragment = fragment;

    }
}
