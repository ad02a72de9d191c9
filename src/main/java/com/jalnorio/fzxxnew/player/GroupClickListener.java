/*
 * Handles clicks on outline group rows. A group with no children is a playable item in its own
 * right.
 */
package com.jalnorio.fzxxnew.player;

import android.view.View;
import android.widget.ExpandableListView;

import java.util.LinkedList;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final WtxActivity activity;

    GroupClickListener(WtxActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Seeking with child -1 makes seekToChild land on the group's own flat index. Groups that
        // do have children return false, so the list expands or collapses them as usual.
        if (((LinkedList) activity.childItems.get(groupPosition)).isEmpty()) {
            activity.drawer.close();
            activity.seekToChild(groupPosition, -1, 0);
            return true;
        }
        return false;
    }

}
