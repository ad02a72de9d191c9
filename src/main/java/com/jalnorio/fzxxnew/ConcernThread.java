/*
 * Background thread that sends the follow request for the listener's friend through the activity's
 * FriendApi, which the listener sets up before starting it.
 */
package com.jalnorio.fzxxnew;

class ConcernThread extends Thread {

    final ConcernClickListener clickListener;

    ConcernThread(ConcernClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.adapter.activity.storage.addAttention(clickListener.friend.id);
    }
}
