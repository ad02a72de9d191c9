/*
 * Applies the results of friend loading to ContactsActivity on the handler's thread. It holds the
 * activity only through a weak reference, so a pending message does not keep the activity alive,
 * and messages that arrive after the activity is gone are dropped. Message 20 hides the progress
 * bar. If friends were loaded into attentionFriends, it also marks those already in atFriends as
 * selected and rebuilds the letter index and the list. Message 24 shows the message text as a
 * toast, reloads attentionFriends from friendStore's "attention" query, marks the selections again
 * and rebuilds the view.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.fzxxnew.domain.Friend;

import java.lang.ref.WeakReference;
import java.util.Iterator;

class ContactsHandler extends Handler
{
    private WeakReference activityRef;

    ContactsHandler(ContactsActivity activity)
    {
        activityRef = new WeakReference(activity);
    }

    public void handleMessage(Message message)
    {
        ContactsActivity activity = (ContactsActivity)activityRef.get();
        if(activity != null)
        {
            super.handleMessage(message);
            try
            {
                // Only 20 and 24 act. Exceptions are only
                // logged.
                switch(message.what)
                {
                case 21:
                case 22:
                case 23:
                default:
                    return;

                case 20:
                    activity.progressBar.setVisibility(View.GONE);
                    // When the loaded list is empty the progress bar is still hidden, but the list
                    // and letter index are left as they were.
                    if(activity.attentionFriends.size() > 0)
                    {
                        // Mark already selected friends in the loaded list
                        Friend selectedFriend;
                        for(Iterator selectedIterator = activity.atFriends.iterator(); selectedIterator.hasNext();)
                        {
                            selectedFriend = (Friend)selectedIterator.next();
                            // indexOfFriend matches by id, and a negative result means this
                            // selected friend is not in the loaded list, so it is skipped.
                            int matchIndex = activity.indexOfFriend(activity.attentionFriends, selectedFriend.id);
                            if(matchIndex >= 0)
                                ((Friend)activity.attentionFriends.get(matchIndex)).isAtSelect = true;
                        }

                        activity.initLetterList(activity.attentionFriends);
                        activity.refreshList();
                    }
                    break;

                case 24:
                    activity.progressBar.setVisibility(View.GONE);
                    // message.obj must be non-null. A null obj throws here, and the catch below
                    // only logs it, so the list is not reloaded.
                    Toast.makeText(activity, message.obj.toString(), Toast.LENGTH_SHORT).show();
                    // This assigns a new list, so isAtSelect flags set on the previous list are
                    // not carried over and must be marked again below.
                    activity.attentionFriends = activity.friendStore.queryFriends("attention");
                    Friend friend;
                    for(Iterator iterator = activity.atFriends.iterator(); iterator.hasNext();)
                    {
                        friend = (Friend)iterator.next();
                        int index = activity.indexOfFriend(activity.attentionFriends, friend.id);
                        if(index >= 0)
                            ((Friend)activity.attentionFriends.get(index)).isAtSelect = true;
                    }

                    // Unlike case 20, the selections are marked even for an empty list, but the
                    // letter index and list are rebuilt only when it has entries.
                    if(activity.attentionFriends.size() > 0)
                    {
                        activity.initLetterList(activity.attentionFriends);
                        activity.refreshList();
                    }
                    break;
                }
            }
            catch(Exception exception)
            {
                Log.e("ContactsActivity", exception.toString());
            }
        }
    }
}
