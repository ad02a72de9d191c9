/*
 * Callback for a finished operation, with or without an integer code.
 */
package com.jalnorio.fzxxnew.course;

public interface FriendListener {
    public void onFinish();

    public void onFinishWithCode(int code);
}
