/*
 * Handles a click on a child row of the course outline by closing the drawer and seeking to that
 * child's flat item index. It returns true to mark the click as handled.
 */
package com.jalnorio.fzxxnew.player;

import android.view.View;
import android.widget.ExpandableListView;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final WtxActivity activity;
    
    ChildClickListener(WtxActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        activity.drawer.close();
        activity.seekToChild(groupPosition, childPosition, 0);
        return true;
    }

}
