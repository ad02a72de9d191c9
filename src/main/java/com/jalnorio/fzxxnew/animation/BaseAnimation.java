/*
 * Template for view entrance effects: play runs the prepare hook, lets the subclass fill the
 * shared AnimatorSet in animate, then starts it. Duration defaults to 700 ms.
 */
package com.jalnorio.fzxxnew.animation;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * @Description 动画基类
 */
public abstract class BaseAnimation {
    protected long duration = 700;
    protected abstract void animate(final View view);
    private AnimatorSet animatorSet = new AnimatorSet();
    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }
    /**
     * Call this before play, because animate reads duration when it builds the animators.
     */
    public void setDuration2(long duration) {
        this.duration = duration;
    }
    public void play(final View view) {
        prepare(view);
        animate(view);
        animatorSet.start();
    }
    public void prepare(final View view) {
    }
}
