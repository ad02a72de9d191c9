/*
 * Click listener that calls FeedActivity.submit only while its progress bar is not visible, so
 * taps during a running submit are ignored.
 */
package com.jalnorio.fzxxnew;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {

    final FeedActivity activity;

    ExpandClickListener(FeedActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        if(activity.progressBar.getVisibility()!=View.VISIBLE)
            activity.submit();
    }
}
