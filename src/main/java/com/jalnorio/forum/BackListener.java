/*
 * Routes a back-button click to the fragment's handleBack, which leaves the score form or closes
 * the activity.
 */
package com.jalnorio.forum;

import android.view.View;

class BackListener implements View.OnClickListener {
    final ScoreFragment owner;

    BackListener(ScoreFragment owner){
        this.owner = owner;
    }
    public void onClick(View v) {
        owner.handleBack();

    }
}
