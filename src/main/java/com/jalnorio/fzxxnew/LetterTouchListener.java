package com.jalnorio.fzxxnew;

import com.jalnorio.fzxxnew.view.MyLetterListView;

class LetterTouchListener
    implements MyLetterListView.OnTouchingLetterChangedListener
{
    final ContactsActivity activity;

    LetterTouchListener(ContactsActivity contactsactivity)
    {
        activity = contactsactivity;
    }

    public void onTouchingLetterChanged(String s, float f, float f1)
    {
        // Letters with no recorded position are ignored, leaving the selection and the overlay as
        // they were.
        if(activity.letterPositions.get(s) != null)
        {
            int i = ((Integer)activity.letterPositions.get(s)).intValue();
            activity.listView.setSelection(i);
            // sections is indexed by list position and holds the letter at the first position of
            // its section.
            activity.overlayText.setText(activity.sections[i]);
            activity.overlayText.setVisibility(0);
        }
    }

    public void onTouchingLetterEnd()
    {
        activity.overlayText.setVisibility(8);
    }
}
