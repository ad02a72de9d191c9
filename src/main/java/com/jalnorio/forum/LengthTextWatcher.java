/*
 * Caps the topic content field at 200 characters and keeps countView showing the length as
 * "n/200", showing a toast when the cap is hit.
 */
package com.jalnorio.forum;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class LengthTextWatcher implements TextWatcher {
    final QuestionFragment owner;

    LengthTextWatcher(QuestionFragment outer) {
        owner = outer;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int number = s.toString().length();
        if (number > 200) {
            // 200个字以后字符串截断
            String str = s.toString().substring(0, 200);
            owner.topicContentEdit.setText(str);
            Toast.makeText(owner.getActivity(), "\u6700\u591a\u53ef\u586b\u5199200\u4e2a\u5b57!",
                    Toast.LENGTH_SHORT).show();
        } else {
            owner.countView.setText(number + "/200");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
