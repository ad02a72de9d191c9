/*
 * Rotates a view about its horizontal axis from -90° to flat over the inherited duration, with no
 * fade or movement.
 */
package com.jalnorio.fzxxnew.animation;

import android.animation.ObjectAnimator;
import android.view.View;

public class FlipX extends BaseAnimation {
    @Override
    protected void animate(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "rotationX", -90, 0).setDuration(duration)
        );
    }
}
