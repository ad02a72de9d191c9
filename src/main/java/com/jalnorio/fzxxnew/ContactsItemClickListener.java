/*
 * Toggles a friend's selection when a contact row is tapped. It keeps three things in step: the
 * friend's isAtSelect flag, the activity's atFriends list and the row's checkbox.
 */
package com.jalnorio.fzxxnew;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.domain.Friend;

class ContactsItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final ContactsActivity activity;

    ContactsItemClickListener(ContactsActivity contactsActivity)
    {
        activity = contactsActivity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        AppLog.info("ContactsActivity", "\u6761\u76EE\u88AB\u70B9\u51FB\u4E86");
        CheckBox checkBox = (CheckBox)view.findViewById(R.id.cb_at);
        // Taps are ignored until attentionFriends exists. position is used directly as an index
        // into it, so the list view must be showing this same list.
        if(activity.attentionFriends != null)
        {
            Friend friend = (Friend)activity.attentionFriends.get(position);
            int atIndex;
            boolean selected;
            if(friend.isAtSelect)
            {
                friend.isAtSelect = false;
                atIndex = activity.indexOfAtFriend(friend.id);
                // indexOfAtFriend matches by id and returns -1 when the id is absent. Removing
                // uses the index it finds.
                if(atIndex != -1)
                    activity.atFriends.remove(atIndex);
            } else
            {
                friend.isAtSelect = true;
                // An add is skipped when the id is already present, so atFriends holds each id at
                // most once.
                if(activity.indexOfAtFriend(friend.id) == -1)
                    activity.atFriends.add(friend);
            }
            selected = friend.isAtSelect;
            // The checkbox is set from the updated flag rather than simply flipped, so it stays in
            // step with the data.
            checkBox.setChecked(selected);
        }
    }
}
