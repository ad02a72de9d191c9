/*
 * Click handler for the refresh button; it calls PhotoListActivity.refresh, which rescans unless
 * the progress bar already shows a scan.
 */
package com.jalnorio.fzxxnew.yun;

import android.view.View;

class PhotoActivityRefreshClickListener implements View.OnClickListener {
    final PhotoListActivity activity;

    PhotoActivityRefreshClickListener(PhotoListActivity photoListActivity) {
        this.activity = photoListActivity;
    }

    public void onClick(View v) {
        this.activity.refresh();
    }
}
