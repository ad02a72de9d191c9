/*
 * Sets the drawer handle's background to the hide drawable when the sliding drawer opens, the
 * reverse of the close listener.
 */
package com.jalnorio.fzxxnew.player;

import android.widget.SlidingDrawer;

import com.tsinghua.helper.R;

class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
    final WtxActivity activity;
    
    DrawerOpenListener(WtxActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDrawerOpened() {
        activity.panelHandle.setBackgroundResource(R.drawable.hide);
    }

}
