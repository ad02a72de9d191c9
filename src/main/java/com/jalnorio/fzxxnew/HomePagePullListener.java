package com.jalnorio.fzxxnew;

import com.handmark.pulltorefresh.library.g;
import com.handmark.pulltorefresh.library.q;

/**
 * Both callbacks reuse the activity's lastTime and userId: a loads asynchronously, b refreshes.
 */
class HomePagePullListener implements
        q {

    final HomePageActivity activity;

    HomePagePullListener(final HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(final g refreshView) {
        activity.loadDynamicsAsync(activity.lastTime, activity.userId);
    }

    @Override
    public void b(final g refreshView) {
        activity.refreshDynamics(activity.lastTime, activity.userId);
    }
}
