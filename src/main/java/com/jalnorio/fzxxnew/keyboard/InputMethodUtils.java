/*
 * Static helpers for the soft keyboard, all going through the system InputMethodManager:
 * showKeyboard toggles it at once, showKeyboardDelayed posts a ShowKeyboardRunnable that does the
 * same toggle after delay milliseconds, and hideKeyboard closes it for the focused view.
 */
package com.jalnorio.fzxxnew.keyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtils {

    public static void showKeyboard (Context context) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so calling this while the keyboard is already
        // up hides it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showKeyboardDelayed (Context context, Handler handler, int delay) {
        handler.postDelayed(new ShowKeyboardRunnable(context, handler), delay);
    }

    public static void hideKeyboard (Context context) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(context.INPUT_METHOD_SERVICE);
        View focus = ((Activity)context).getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
