/*
 * Off the UI thread, removes the account at index through the activity, then sends empty message 3
 * to the activity's handler.
 */
package com.jalnorio.fzxxnew;

class AccountUpdateThread extends Thread {

    final int index;

    final AccountActivity activity;

    AccountUpdateThread(final AccountActivity activity, final int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        activity.removeAccount(index);
        activity.handler.sendEmptyMessage(3);
    }
}
