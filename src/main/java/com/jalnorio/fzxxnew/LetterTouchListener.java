/*
 * Connects the letter bar to the contacts list. Touching a letter scrolls to that letter's first
 * row and shows the letter in overlayText, and ending the touch hides the overlay.
 */
package com.jalnorio.fzxxnew;

import android.view.View;

import com.jalnorio.fzxxnew.view.MyLetterListView;

class LetterTouchListener
    implements MyLetterListView.OnTouchingLetterChangedListener
{
    final ContactsActivity activity;

    LetterTouchListener(ContactsActivity contactsActivity)
    {
        activity = contactsActivity;
    }

    public void onTouchingLetterChanged(String letter, float x, float y)
    {
        // Letters that have no friends have no entry in letterPositions, so touching them leaves
        // the list and the overlay unchanged.
        if(activity.letterPositions.get(letter) != null)
        {
            int position = ((Integer)activity.letterPositions.get(letter)).intValue();
            activity.listView.setSelection(position);
            // sections holds the letter at exactly the index stored in letterPositions, so this
            // shows the touched letter.
            activity.overlayText.setText(activity.sections[position]);
            activity.overlayText.setVisibility(View.VISIBLE);
        }
    }

    public void onTouchingLetterEnd()
    {
        activity.overlayText.setVisibility(View.GONE);
    }
}
