/*
 * Keeps the question edit box's counter in step with its text, measured against a limit of 30
 * characters.
 */
package com.jalnorio.fzxxnew;

import android.text.Editable;
import android.text.TextWatcher;

class QuestionTextWatcher implements TextWatcher {
    final SendQuestionActivity activity;

    QuestionTextWatcher(SendQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Recomputed from the whole text after each change, e.g. 12 characters shows 12/30; at 30
        // or more the counter switches to the second color.
        int length = activity.questionEdit.getText().toString().length();
        activity.countText.setText(length + "/30");
        if (length < 30) {
            activity.countText.setTextColor(0xffafafaf);
        } else {
            activity.countText.setTextColor(0xffd80001);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // textLimit becomes 30 minus the length, e.g. 25 for 5 characters. Once it is negative
        // this check stops further updates, so it stays below zero.
        if (activity.textLimit >= 0) {
            int length = activity.questionEdit.getText().toString().length();
            activity.textLimit = 30 - length;
        }
    }
}
