/*
 * Mutable value object with no logic; Mouse.loadMouse fills it from one track item and queues it
 * for replay.
 */
package com.jalnorio.ims.item;

/**
 * One recorded pointer event of a slide: type 0 moves the pointer, type 1 draws a line to the
 * point. time is in milliseconds from the start of the slide; x and y are fractions (0..1) of the slide's
 * width and height.
 */
public class MouseItem {
    public int type;
    public long time;
    public float x;
    public float y;
}
