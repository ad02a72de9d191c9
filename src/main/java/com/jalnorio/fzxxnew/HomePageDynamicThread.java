/*
 * Off the UI thread, requests dynamics for the keyword with the minimum page size, the given
 * contact and flag "0", writing into the activity's dynamics list.
 */
package com.jalnorio.fzxxnew;

import com.jalnorio.account.InsideServerUrls;

class HomePageDynamicThread extends Thread {

    final String keyword;

    final String contact;

    final HomePageActivity activity;

    HomePageDynamicThread(final HomePageActivity activity, final String keyword, final String contact) {
        this.activity = activity;
        this.keyword = keyword;
        this.contact = contact;
    }

    @Override
    public void run() {
        activity.requestDynamics(keyword, InsideServerUrls.minPageSize, contact, "0",
                activity.dynamics);
    }
}
