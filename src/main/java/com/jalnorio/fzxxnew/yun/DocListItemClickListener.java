/*
 * Toggles a DocListActivity row in selectedPaths by absolute path, has the adapter redraw the list
 * and relabels the upload button with the selection count.
 */
package com.jalnorio.fzxxnew.yun;

import android.view.View;
import android.widget.AdapterView;

import com.tsinghua.helper.R;

import java.io.File;

class DocListItemClickListener implements AdapterView.OnItemClickListener {
    final DocListActivity activity;

    DocListItemClickListener(DocListActivity docListActivity) {
        this.activity = docListActivity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The tapped position is looked up in displayList, so the path matches the row order that
        // list holds.
        String str = ((File) this.activity.displayList.get(position)).getAbsolutePath();
        if (this.activity.selectedPaths.contains(str)) {
            this.activity.selectedPaths.remove(str);
        } else {
            this.activity.selectedPaths.add(str);
        }
        this.activity.adapter.notifyDataSetChanged();
        if (this.activity.selectedPaths.isEmpty()) {
            this.activity.uploadButton.setBackgroundResource(R.drawable.btn_green_enabled);
            this.activity.uploadButton.setText("上传");
        } else {
            this.activity.uploadButton.setBackgroundResource(R.drawable.upload_btn);
            // For example three selected paths label the button 上传(3); an empty set restores 上传
            // and the enabled green background.
            this.activity.uploadButton.setText("上传(" + this.activity.selectedPaths.size() + ")");
        }
    }
}
