/*
 * Toggles one grid item in ChoosePhotoActivity's selection. selectedPaths is keyed by the file's
 * absolute path. The item's check mark and the upload button's background and label are updated to
 * match the new state.
 */
package com.jalnorio.fzxxnew.yun;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.tsinghua.helper.R;

import java.io.File;

class ChoosePhotoItemClickListener implements AdapterView.OnItemClickListener {
    final ChoosePhotoActivity activity;

    ChoosePhotoItemClickListener(ChoosePhotoActivity choosePhotoActivity) {
        this.activity = choosePhotoActivity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The tapped position is used directly as an index into fileList, so the grid must list
        // files in fileList's order.
        File file = (File) this.activity.fileList.get(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.select);
        if (this.activity.selectedPaths.contains(file.getAbsolutePath())) {
            this.activity.selectedPaths.remove(file.getAbsolutePath());
            imageView.setImageResource(R.drawable.grid_check_off);
        } else {
            this.activity.selectedPaths.add(file.getAbsolutePath());
            imageView.setImageResource(R.drawable.grid_check_on);
        }
        // The button shows the count after the toggle: an empty set shows plain 上传, and two
        // selected paths show 上传(2).
        if (this.activity.selectedPaths.isEmpty()) {
            this.activity.uploadButton.setBackgroundResource(R.drawable.btn_green_enabled);
            this.activity.uploadButton.setText("上传");
        } else {
            this.activity.uploadButton.setBackgroundResource(R.drawable.upload_btn);
            StringBuilder builder = new StringBuilder();
            builder.append("上传(").append(this.activity.selectedPaths.size()).append(")");
            this.activity.uploadButton.setText(builder.toString());
        }

    }
}
