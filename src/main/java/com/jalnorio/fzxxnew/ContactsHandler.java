package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.jalnorio.fzxxnew.domain.Friend;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * Holds the activity weakly, so messages arriving after it is collected are dropped.
 */
class ContactsHandler extends Handler
{
    private WeakReference activityRef;

    ContactsHandler(ContactsActivity contactsactivity)
    {
        activityRef = new WeakReference(contactsactivity);
    }

    public void handleMessage(Message message)
    {
        ContactsActivity contactsactivity = (ContactsActivity)activityRef.get();
        if(contactsactivity != null)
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
                    contactsactivity.progressBar.setVisibility(8);
                    // An empty result leaves the list view as it was.
                    if(contactsactivity.attentionFriends.size() > 0)
                    {
                        // Mark already selected friends in the loaded list
                        Friend friend2;
                        // Re-marks each friend already in atFriends on its matching loaded copy,
                        // by id, so selections survive a reload.
                        for(Iterator iterator1 = contactsactivity.atFriends.iterator(); iterator1.hasNext();)
                        {
                            friend2 = (Friend)iterator1.next();
                            int index1 = contactsactivity.indexOfFriend(contactsactivity.attentionFriends, friend2.id);
                            if(index1 >= 0)
                                ((Friend)contactsactivity.attentionFriends.get(index1)).isAtSelect = true;
                        }

                        // The section index is rebuilt before the refresh so headers and letter
                        // jumps match the new list.
                        contactsactivity.initLetterList(contactsactivity.attentionFriends);
                        contactsactivity.refreshList();
                    }
                    break;

                case 24:
                    contactsactivity.progressBar.setVisibility(8);
                    // obj is shown as text, and then the list falls back to the stored "attention"
                    // friends.
                    Toast.makeText(contactsactivity, message.obj.toString(), 0).show();
                    // This replaces the list object, so the selection marks below go onto the new
                    // copies.
                    contactsactivity.attentionFriends = contactsactivity.friendStore.queryFriends("attention");
                    Friend friend;
                    for(Iterator iterator = contactsactivity.atFriends.iterator(); iterator.hasNext();)
                    {
                        friend = (Friend)iterator.next();
                        int index = contactsactivity.indexOfFriend(contactsactivity.attentionFriends, friend.id);
                        if(index >= 0)
                            ((Friend)contactsactivity.attentionFriends.get(index)).isAtSelect = true;
                    }

                    if(contactsactivity.attentionFriends.size() > 0)
                    {
                        contactsactivity.initLetterList(contactsactivity.attentionFriends);
                        contactsactivity.refreshList();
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
