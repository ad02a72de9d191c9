package com.jalnorio.fzxxnew.yun;

import android.view.View;

class PhotoListBackClickListener implements View.OnClickListener {
    final PhotoListActivity activity;

    PhotoListBackClickListener(PhotoListActivity paramPhotoListActivity) {
        this.activity = paramPhotoListActivity;
    }

    @Override
    public void onClick(View paramView) {
        // cancelled is set before finish so the scan thread stops at its next check rather than
        // running on.
        this.activity.cancelled = true;
        this.activity.finish();
    }
}
