/*
 * Sets the drawer handle's background to the show drawable when the sliding drawer closes, the
 * reverse of the open listener.
 */
package com.jalnorio.fzxxnew.player;

import android.widget.SlidingDrawer;

import com.tsinghua.helper.R;

class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
    final WtxActivity activity;
    
    DrawerCloseListener(WtxActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDrawerClosed() {
        activity.panelHandle.setBackgroundResource(R.drawable.show);
    }

}
