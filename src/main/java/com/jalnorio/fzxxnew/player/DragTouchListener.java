/*
 * Lets the user drag the video layout around in landscape by changing its margins. A tap with no
 * real movement shows the seek controls instead. On press, the listener records the touch point
 * and its offset inside the layout. On move, the layout follows the finger once the movement
 * passes 20 pixels. On release, a drag is ended, or else a tap is handled by showing the seek bar
 * and posting message 11 to hide it 5 seconds later. In portrait, press and move are ignored.
 */
package com.jalnorio.fzxxnew.player;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

class DragTouchListener implements View.OnTouchListener {
    final WtxActivity activity;

    DragTouchListener(WtxActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        RelativeLayout.LayoutParams layoutParam;
        int nX = (int) event.getRawX();
        int nY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            if (activity.isPortrait)
                return true;
            layoutParam = (RelativeLayout.LayoutParams) activity.videoLayout.getLayoutParams();
            activity.lastWidth = nX;
            activity.originalWidth = nY;
            // The offset of the touch inside the layout keeps the layout from jumping under the
            // finger. For example, a press at x=300 with leftMargin 100 stores 200, so a move to
            // x=350 sets leftMargin to 150.
            activity.lastHeight = nX - layoutParam.leftMargin;
            activity.originalHeight = nY - layoutParam.topMargin;
            break;
        case MotionEvent.ACTION_MOVE:
            if (activity.isPortrait)
                return true;
            // A 20-pixel slop on either axis keeps small jitters during a tap from counting as a
            // drag.
            if (Math.abs(activity.lastWidth - nX) > 20 || Math.abs(activity.originalWidth - nY) > 20) {
                activity.pendingPosition = 1;
                layoutParam = (RelativeLayout.LayoutParams) activity.videoLayout
                        .getLayoutParams();
                layoutParam.leftMargin = nX - activity.lastHeight;
                layoutParam.topMargin = nY - activity.originalHeight;
                // Negative right and bottom margins let the layout go past the parent's edge
                // rather than shrink as it is dragged toward it.
                layoutParam.rightMargin = -activity.itemHeight;
                layoutParam.bottomMargin = -activity.itemWidth;
                activity.videoLayout.setLayoutParams(layoutParam);
                break;
            }
            return true;
        case MotionEvent.ACTION_UP:
            Log.e("WtxActivity", activity.isPortrait + " " + activity.pendingPosition);
            // A release that ends a drag only clears the drag flag; it does not count as a tap.
            if (!activity.isPortrait && activity.pendingPosition != 0) {
                activity.pendingPosition = 0;
                break;
            }
            Log.i("WtxActivity", "set control bar visible");
            activity.seekLayout.setVisibility(View.VISIBLE);
            activity.seekLayout.bringToFront();
            activity.handler.sendEmptyMessageDelayed(11, 5000);
            return true;
        }
        activity.rootView.invalidate();
        return true;
    }
}
