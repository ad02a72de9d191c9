/*
 * Maps each effect name to a BaseAnimation subclass. Every getAnimator call creates a new
 * instance, so animations are never shared between dialogs.
 */
package com.jalnorio.fzxxnew.animation;

/**
 * The entrance animations a DialogBuilder can play, one per animation class of this package.
 */
public enum DialogEffect {
    Fadein(FadeIn.class),
    Slideleft(SlideLeft.class),
    Slidetop(SlideDown.class),
    SlideBottom(SlideUp.class),
    Slideright(SlideRight.class),
    Fall(ZoomIn.class),
    Newspager(ZoomRotateIn.class),
    Fliph(FlipX.class),
    Flipv(FlipY.class),
    Flipup(FlipUp.class),
    FlipZoom(FlipZoom.class),
    RotateBottom(FlipSide.class),
    RotateLeft(RotateZoomIn.class),
    Shaking(Shake.class);

    private final Class<? extends BaseAnimation> animatorClass;

    DialogEffect(Class<? extends BaseAnimation> animatorClass) {
        this.animatorClass = animatorClass;
    }

    /** A fresh animation of this effect. */
    public BaseAnimation getAnimator() {
        try {
            // newInstance needs an accessible no-argument constructor. Any reflection failure is
            // rethrown unchecked, so a bad class shows up when the effect is first used.
            return animatorClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
