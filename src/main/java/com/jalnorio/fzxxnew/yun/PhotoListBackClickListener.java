/*
 * Back button handler: sets cancelled so the scan thread stops at its next check, then closes
 * PhotoListActivity.
 */
package com.jalnorio.fzxxnew.yun;

import android.view.View;

class PhotoListBackClickListener implements View.OnClickListener {
    final PhotoListActivity activity;

    PhotoListBackClickListener(PhotoListActivity photoListActivity) {
        this.activity = photoListActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.cancelled = true;
        this.activity.finish();
    }
}
