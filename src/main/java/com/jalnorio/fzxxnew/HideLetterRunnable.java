/*
 * Runnable that hides the contacts screen's overlayText. Because it touches a view, it must run on
 * the UI thread.
 */
package com.jalnorio.fzxxnew;

import android.view.View;

class HideLetterRunnable
    implements Runnable
{
    final ContactsActivity activity;

    HideLetterRunnable(ContactsActivity contactsActivity)
    {
        activity = contactsActivity;
    }

    public void run()
    {
        activity.overlayText.setVisibility(View.GONE);
    }
}
