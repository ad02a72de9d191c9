package com.jalnorio.fzxxnew.yun;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalnorio.fzxxnew.domain.PhotoDirItem;

class PhotoDirItemClickListener implements AdapterView.OnItemClickListener {
    final PhotoListActivity activity;

    PhotoDirItemClickListener(PhotoListActivity paramPhotoActivity) {
        this.activity = paramPhotoActivity;
    }

    /**
     * Raises paused, then opens the tapped folder in ChoosePhotoActivity under request code 0,
     * passing its path and the activity's currentPath.
     */
    public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
        this.activity.paused = true;
        Intent localIntent = new Intent(this.activity, ChoosePhotoActivity.class);
        localIntent.putExtra("path", ((PhotoDirItem) this.activity.displayItems.get(paramInt)).file.getAbsolutePath());
        localIntent.putExtra("currentPath", this.activity.currentPath);
        this.activity.startActivityForResult(localIntent, 0);
    }
}
