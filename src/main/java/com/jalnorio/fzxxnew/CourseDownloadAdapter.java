/*
 * List adapter for downloaded-course rows whose per-row logic is switching controls by edit mode.
 * In edit mode the row shows a checkbox and hides the play and more buttons; outside it the row
 * does the reverse.
 */
package com.jalnorio.fzxxnew;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.view.VerticalProgressbar;

class CourseDownloadAdapter extends BaseAdapter {

    private boolean editMode;
    private Context context;

    /**
     * Calls notifyDataSetChanged so rows already on screen are rebuilt with the new visibility.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates item_course_download only when there is no recycled view. Visibility is set on
        // every call in both branches, so a recycled row always matches the current editMode.
        if (view == null) {
            view = View.inflate(context, R.layout.item_course_download, null);
        }
        SmartImageView ivCourse = (SmartImageView) view.findViewById(R.id.iv_course);
        VerticalProgressbar pbDownload = (VerticalProgressbar) view.findViewById(R.id.pb_download);
        ImageButton ibPlay = (ImageButton) view.findViewById(R.id.ib_play);
        CheckBox cbDownload = (CheckBox) view.findViewById(R.id.cb_download);
        TextView tvName = (TextView) view.findViewById(R.id.tv_course_name);
        TextView tvStatus = (TextView) view.findViewById(R.id.tv_status);
        ImageButton ibMore = (ImageButton) view.findViewById(R.id.ib_more);

        if (editMode) {
            cbDownload.setVisibility(View.VISIBLE);
            ibPlay.setVisibility(View.GONE);
            ibMore.setVisibility(View.GONE);
        } else {
            cbDownload.setVisibility(View.GONE);
            ibPlay.setVisibility(View.VISIBLE);
            ibMore.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
