/*
 * Background call that asks the activity's profileUpdater to fetch user info for the given value,
 * with an empty string as the second argument.
 */
package com.jalnorio.fzxxnew;

class PersonInfoThread extends Thread {

    final PersonInfoActivity activity;

    final String             value;

    PersonInfoThread(final PersonInfoActivity activity, final String value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void run() {
        activity.profileUpdater.fetchUserInfo(value, "");
    }
}
