/*
 * Rotates a view about its vertical axis from -90° to flat over the inherited duration, with no
 * fade or movement.
 */
package com.jalnorio.fzxxnew.animation;

import android.animation.ObjectAnimator;
import android.view.View;

public class FlipY extends BaseAnimation {
    @Override
    protected void animate(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "rotationY", -90, 0).setDuration(duration)
        );
    }
}
