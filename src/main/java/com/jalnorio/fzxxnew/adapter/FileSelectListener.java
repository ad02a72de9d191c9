/*
 * Click handler for one file row that toggles the row's selection, keeping at most one row
 * selected in CacheFileAdapter. Selecting a row clears the flag on the previously recorded
 * position, records this position instead, and reports the file's absolute path through the
 * adapter's selectListener. Unselecting reports an empty string. Every click then swaps the check
 * image and refreshes the whole adapter.
 */
package com.jalnorio.fzxxnew.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.domain.FileItem;

import java.io.File;

class FileSelectListener implements View.OnClickListener {
    final CacheFileAdapter owner;
    final FileItem item;
    final int position;
    final File file;
    final ImageView imageView;
    
    FileSelectListener(CacheFileAdapter owner, FileItem item, int position, 
            File file, ImageView imgview) {
        this.owner = owner;
        this.item = item;
        this.position = position;
        this.file = file;
        this.imageView = imgview;
    }

    public void onClick(View view) {
        int resId;

        if (item.isSelect()) {
            resId = R.drawable.choose1_11;
            item.setSelect(false);
            owner.selectListener.onPathSelected("");
        } else {

            // Example: row 2 is selected and row 5 is clicked. Row 2's flag is cleared, and
            // selectedPositions becomes [5].
            if (owner.selectedPositions.size() == 1) {

                Log.d("FileListAdapter", "get:" + owner.selectedPositions.get(0));

                ((FileItem) owner.items.get(((Integer) owner.selectedPositions.get(0)).intValue())).setSelect(false);

                owner.selectedPositions.clear();
            }
            owner.selectedPositions.add(position);

            Log.d("FileListAdapter", "put:" + position);

            item.setSelect(true);
            resId = R.drawable.choose_11;
            owner.selectListener.onPathSelected(file.getAbsolutePath());
        }
        imageView.setBackgroundResource(resId);
        owner.notifyDataSetChanged();
        Log.e("cbclick", "ONCLICK");
    }
}
