/*
 * In upload mode, opens ChoosePhotoActivity for the tapped folder, passing the folder's absolute
 * path and the cloud target path.
 */
package com.jalnorio.fzxxnew.yun;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalnorio.fzxxnew.domain.PhotoDirItem;

class PhotoDirItemClickListener implements AdapterView.OnItemClickListener {
    final PhotoListActivity activity;

    PhotoDirItemClickListener(PhotoListActivity photoListActivity) {
        this.activity = photoListActivity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // scanDirectory waits while paused is true; onActivityResult clears it when
        // ChoosePhotoActivity returns.
        this.activity.paused = true;
        Intent intent = new Intent(this.activity, ChoosePhotoActivity.class);
        intent.putExtra("path", ((PhotoDirItem) this.activity.displayItems.get(position)).file.getAbsolutePath());
        intent.putExtra("currentPath", this.activity.currentPath);
        // Request code 0; onActivityResult ignores the code and result and only resumes the scan.
        this.activity.startActivityForResult(intent, 0);
    }
}
