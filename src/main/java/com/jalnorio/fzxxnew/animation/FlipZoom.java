/*
 * Grows a view from zero scale while turning it in about the vertical axis. ObjectAnimator spreads
 * the values evenly over time, so the rotation lingers near 88° and the scale pauses at 0.9 before
 * settling. Alpha reaches full after 1.5 times the duration.
 */
package com.jalnorio.fzxxnew.animation;

import android.animation.ObjectAnimator;
import android.view.View;

public class FlipZoom extends BaseAnimation {
    @Override
    protected void animate(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "rotationY", 90, 88, 88, 45, 0).setDuration(duration),
                ObjectAnimator.ofFloat(view, "alpha", 0, 0.4f, 0.8f, 1.0f).setDuration(duration * 3 / 2),
                ObjectAnimator.ofFloat(view, "scaleX", 0, 0.5f, 0.9f, 0.9f, 1.0f).setDuration(duration),
                ObjectAnimator.ofFloat(view, "scaleY", 0, 0.5f, 0.9f, 0.9f, 1.0f).setDuration(duration)
        );
    }
}
