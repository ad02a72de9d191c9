/*
 * Off the UI thread, requests dynamics for the keyword with the default page size, an empty
 * contact and flag "1", writing into the activity's dynamics list.
 */
package com.jalnorio.fzxxnew;

import com.jalnorio.account.InsideServerUrls;

class HomePageLoadThread extends Thread {

    final String keyword;

    final HomePageActivity activity;

    HomePageLoadThread(final HomePageActivity activity, final String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        activity.requestDynamics(keyword, InsideServerUrls.defaultPageSize, "", "1",
                activity.dynamics);
    }
}
