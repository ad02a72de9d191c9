/*
 * Deferred form of showKeyboard: when the Handler runs it, it toggles the soft keyboard through
 * InputMethodManager, so a keyboard already shown at that moment gets hidden instead.
 */
package com.jalnorio.fzxxnew.keyboard;

import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

public class ShowKeyboardRunnable implements Runnable {

    private Context context;
    private Handler handler;

    public ShowKeyboardRunnable (Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
