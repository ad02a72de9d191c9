/*
 * Click listener that closes the given FeedActivity by calling finish on it.
 */
package com.jalnorio.fzxxnew;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final FeedActivity activity;

    BackClickListener(FeedActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
