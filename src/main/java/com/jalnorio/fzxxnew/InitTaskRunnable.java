/*
 * Creates the user-info loader the first time it runs and asks it for the current user's info with
 * their login token. AppSession.currentUser must already be set.
 */
package com.jalnorio.fzxxnew;

import com.jalnorio.fzxxnew.course.UserInfoService;

class InitTaskRunnable implements Runnable {

    final MainFragmentActivity activity;

    InitTaskRunnable(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // Once dataLoader exists, later runs do nothing, so the fetch starts only once per
        // activity.
        if (this.activity.dataLoader == null) {

            this.activity.dataLoader = new UserInfoService(this.activity, MainFragmentActivity.handler);
            this.activity.dataLoader.fetchUserInfo(AppSession.currentUser.loginToken, "");
        }
    }
}
