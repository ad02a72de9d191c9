package com.jalnorio.fzxxnew.yun;

import android.view.View;

class PhotoActivityRefreshClickListener implements View.OnClickListener {
    final PhotoListActivity activity;

    PhotoActivityRefreshClickListener(PhotoListActivity paramPhotoActivity) {
        this.activity = paramPhotoActivity;
    }

    /**
     * Every click triggers a refresh; repeated taps are not filtered here.
     */
    public void onClick(View paramView) {
        this.activity.refresh();
    }
}
