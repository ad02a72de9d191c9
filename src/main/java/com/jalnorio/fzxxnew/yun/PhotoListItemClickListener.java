package com.jalnorio.fzxxnew.yun;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.domain.PhotoDirItem;

class PhotoListItemClickListener implements AdapterView.OnItemClickListener {
    final PhotoListActivity activity;

    PhotoListItemClickListener(PhotoListActivity paramPhotoListActivity) {
        this.activity = paramPhotoListActivity;
    }

    public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
        // Taps are ignored while the progress bar is visible (0 is View.VISIBLE), that is, during
        // the scan.
        if (this.activity.progressBar.getVisibility() != 0) {
            PhotoDirItem localPhotoDirItem = (PhotoDirItem) this.activity.displayItems.get(paramInt);
            boolean bool = !localPhotoDirItem.selected;
            // selectedCount moves by one in step with each toggle, so it stays equal to the number
            // of ticked rows plus any saved paths not shown.
            localPhotoDirItem.selected = bool;
            ImageView imageView = (ImageView) paramView.findViewById(R.id.choose);
            if (bool) {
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
