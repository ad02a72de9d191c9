package com.jalnorio.fzxxnew;

/**
 * Touches a view, so it must run on the UI thread.
 */
class HideLetterRunnable
    implements Runnable
{
    final ContactsActivity activity;

    HideLetterRunnable(ContactsActivity contactsactivity)
    {
        activity = contactsactivity;
    }

    public void run()
    {
        activity.overlayText.setVisibility(8);
    }
}
