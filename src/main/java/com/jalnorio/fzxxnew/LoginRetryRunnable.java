/*
 * Sends the session info again through the activity's login manager, which must already exist from
 * an earlier login click.
 */
package com.jalnorio.fzxxnew;

class LoginRetryRunnable implements Runnable {
    final LoginActivity activity;

    LoginRetryRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.dataHelper.sendSessionInfo();
    }
}
