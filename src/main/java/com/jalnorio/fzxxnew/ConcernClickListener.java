/*
 * Follows a user from a fan row. A tap readies the activity's FriendApi and hands the network call
 * to a ConcernThread, so the request runs off the UI thread.
 */
package com.jalnorio.fzxxnew;

import android.view.View;

import com.jalnorio.fzxxnew.domain.Friend;
import com.jalnorio.fzxxnew.course.FriendApi;

class ConcernClickListener implements View.OnClickListener {

    final FansAdapter adapter;

    final Friend friend;

    ConcernClickListener(FansAdapter adapter, Friend friend) {
        this.adapter = adapter;
        this.friend = friend;
    }

    @Override
    public void onClick(View v) {
        // only users not yet followed can be followed
        if(friend.status==0) {
            // Records the target id on the activity before the request starts.
            adapter.activity.searchKey=friend.id;
            // FriendApi is created once, with the activity's handler, and reused by later taps.
            if (adapter.activity.storage == null) {
                adapter.activity.storage = new FriendApi(adapter.context, adapter.activity.handler);
            }
            new ConcernThread(this).start();
        }
    }
}
