/*
 * Declares a single no-argument callback, onAction, that an implementer supplies to be told an
 * action happened.
 */
package com.jalnorio.forum;

interface ActionCallback {
    void onAction();
}
