/*
 * Backup-mode tap handler: it flips the tapped folder's selected flag and sets its checkbox image.
 * It also keeps selectedCount in step and relabels the confirm button.
 */
package com.jalnorio.fzxxnew.yun;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.domain.PhotoDirItem;

class PhotoListItemClickListener implements AdapterView.OnItemClickListener {
    final PhotoListActivity activity;

    PhotoListItemClickListener(PhotoListActivity photoListActivity) {
        this.activity = photoListActivity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Taps are ignored while the progress bar is visible, that is, during
        // the scan.
        if (this.activity.progressBar.getVisibility() != View.VISIBLE) {
            // position indexes displayItems, whose selected flags submitSelection reads later.
            PhotoDirItem item = (PhotoDirItem) this.activity.displayItems.get(position);
            boolean bool = !item.selected;
            item.selected = bool;
            ImageView imageView = (ImageView) view.findViewById(R.id.choose);
            if (bool) {
                // For example, with 2 selected, ticking another makes 3, and the button reads
                // 选择(3)个相册.
                this.activity.selectedCount = (1 + this.activity.selectedCount);
                imageView.setImageResource(R.drawable.checkbox_on);
            } else {
                this.activity.selectedCount = (-1 + this.activity.selectedCount);
                imageView.setImageResource(R.drawable.checkbox_off);
            }
            this.activity.updateButton();
        }

    }
}
