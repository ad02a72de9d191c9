/*
 * Holds the child views of one friend list row, so that FriendListAdapter.getView can refill a
 * recycled row without looking the views up again.
 */
package com.jalnorio.fzxxnew;

import android.widget.CheckBox;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

class FriendViewHolder2
{
    final FriendListAdapter adapter;
    TextView alphaView;
    SmartImageView avatarView;
    CheckBox checkBox;
    TextView divider;
    TextView nameView;

    FriendViewHolder2(FriendListAdapter friendListAdapter)
    {
        adapter = friendListAdapter;
    }

}
