/*
 * Tips a view in around its horizontal axis from 90° while it rises from 300 px below. The fade
 * lasts 1.5 times the duration, so it finishes after the motion.
 */
package com.jalnorio.fzxxnew.animation;

import android.animation.ObjectAnimator;
import android.view.View;

public class FlipUp extends BaseAnimation {
    @Override
    protected void animate(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "rotationX", 90f, 0).setDuration(duration),
                ObjectAnimator.ofFloat(view, "translationY", 300f, 0).setDuration(duration),
                ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f).setDuration(duration * 3 / 2)
        );
    }
}
