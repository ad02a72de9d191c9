/*
 * Sees every touch in dispatchTouchEvent before the views do. A gesture is tracked only when it
 * starts at the left edge. It becomes a drag once it moves right past the touch slop, and further
 * sideways than up or down. While dragging, the content is shifted by the finger's travel and the
 * views get nothing more.
 */
package com.jalnorio.swipeback;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Activity that the user closes by swiping from the left edge to the right: the content follows
 * the finger, and a release past a third of the width finishes the activity; otherwise the content
 * slides back.
 */
public class SwipeBackActivity extends Activity {
    private static final int EDGE_DP = 20;

    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;

    private View contentView() {
        return getWindow().getDecorView().findViewById(android.R.id.content);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = contentView();
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getRawX();
            downY = ev.getRawY();
            // Raw screen x is compared against 20 dp: at density 3 a touch must start within 60 px
            // of the left edge.
            tracking = downX <= EDGE_DP * getResources().getDisplayMetrics().density;
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (tracking) {
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                if (!dragging && dx > ViewConfiguration.get(this).getScaledTouchSlop()
                        && dx > Math.abs(dy)) {
                    dragging = true;
                    // the views below stop getting this gesture
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    // Clamped at 0, so moving back left past the start leaves the content in place
                    // rather than pushing it off to the left.
                    content.setTranslationX(Math.max(0, dx));
                    return true;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                tracking = false;
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP
                        && content.getTranslationX() > content.getWidth() / 3f) {
                    finish();
                    overridePendingTransition(0, 0);
                } else {
                    content.setTranslationX(0);
                }
                return true;
            }
            tracking = false;
            break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
