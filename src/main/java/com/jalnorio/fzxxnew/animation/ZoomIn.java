/*
 * Shrinks a view from double size through 1.5 to normal while fading it in. The fade takes 1.5
 * times the duration, so at 700 ms it ends 350 ms after the scaling stops.
 */
package com.jalnorio.fzxxnew.animation;

import android.animation.ObjectAnimator;
import android.view.View;

public class ZoomIn extends BaseAnimation {
    @Override
    protected void animate(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 2f, 1.5f, 1).setDuration(duration),
                ObjectAnimator.ofFloat(view, "scaleY", 2f, 1.5f, 1).setDuration(duration),
                ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f).setDuration(duration * 3 / 2)
        );

    }
}
