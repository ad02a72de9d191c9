/*
 * Jolts a view sideways by animating translationX through the listed values. ObjectAnimator spaces
 * these evenly across one duration, and the view ends back at 0.
 */
package com.jalnorio.fzxxnew.animation;

import android.animation.ObjectAnimator;
import android.view.View;

public class Shake extends BaseAnimation {
    @Override
    protected void animate(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1.0f, 0).setDuration(duration)
        );
    }
}
