/*
 * List click handler for the cache directory browser: it clears the adapter's current selection,
 * then passes the row id and view to the activity's item handler.
 */
package com.jalnorio.fzxxnew;

import android.view.View;
import android.widget.AdapterView;

class CacheItemClickListener implements AdapterView.OnItemClickListener {
    final SettingCacheActivity activity;

    CacheItemClickListener(SettingCacheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        activity.fileAdapter.clearSelection();
        activity.handleItemClick(id, view);
    }
}
