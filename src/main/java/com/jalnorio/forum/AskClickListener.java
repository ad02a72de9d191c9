/*
 * Opens the topic dialog through showTopicDialog when the ask button is tapped, but ignores taps
 * while the progress bar shows a request in flight.
 */
package com.jalnorio.forum;

import android.view.View;

class AskClickListener implements View.OnClickListener
{
	final QuestionFragment owner;
	
	AskClickListener(QuestionFragment o)
	{
		owner = o;
	}
	
    @Override
    public void onClick(View v) {
        if (owner.progressBar.getVisibility() != View.VISIBLE) {
            owner.showTopicDialog();
        }
    }
}
