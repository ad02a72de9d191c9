/*
 * Spins a view three full turns, 1080° down to 0, as it grows from 0.1 to full size. The spin and
 * growth finish together, while the fade to opaque takes 1.5 times as long, 1050 ms at the
 * default.
 */
package com.jalnorio.fzxxnew.animation;

import android.animation.ObjectAnimator;
import android.view.View;

public class RotateZoomIn extends BaseAnimation {
    @Override
    protected void animate(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "rotation", 1080, 720, 360, 0).setDuration(duration),
                ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f).setDuration(duration * 3 / 2),
                ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 0.5f, 1.0f).setDuration(duration),
                ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 0.5f, 1.0f).setDuration(duration)
        );
    }
}
