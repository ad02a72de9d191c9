/*
 * Background thread that calls the activity's friendLoader.loadAttentions for the current user,
 * passing 0, 200 and the attentionFriends list.
 */
package com.jalnorio.fzxxnew;

class FriendsLoadThread extends Thread
{
    final ContactsActivity activity;

    FriendsLoadThread(ContactsActivity contactsActivity)
    {
        activity = contactsActivity;
    }

    public void run()
    {
        activity.friendLoader.loadAttentions(AppSession.currentUser.userId, 0, 200, activity.attentionFriends);
    }
}
