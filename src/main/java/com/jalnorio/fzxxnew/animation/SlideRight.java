/*
 * Slides a view into place from 300 px to the right while it fades in. The fade runs 1.5 times the
 * duration, 1050 ms at the 700 ms default, so it finishes after the slide.
 */
package com.jalnorio.fzxxnew.animation;

import android.animation.ObjectAnimator;
import android.view.View;

public class SlideRight extends BaseAnimation {
    @Override
    protected void animate(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "translationX", 300f, 0).setDuration(duration),
                ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f).setDuration(duration * 3 / 2)
        );
    }
}
