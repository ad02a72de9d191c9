package com.jalnorio.fzxxnew;

import android.util.Log;

import com.jalnorio.fzxxnew.course.FriendListener;

/**
 * Receives the result of deleting the cache folder that CacheClearRunnable starts. Only the coded
 * result is used, and it is just written to the error log; onFinish does nothing.
 */
class CacheDeleteCallback implements FriendListener {
    final CacheClearRunnable parent;

    CacheDeleteCallback(CacheClearRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onFinishWithCode(int back_code) {
        Log.e("MainFragmentActivity", "MainFragmentActivity  del file :" + back_code);
    }
}
