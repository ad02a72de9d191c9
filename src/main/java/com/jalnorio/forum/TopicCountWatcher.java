/*
 * Enforces the 200-character limit as the user types by trimming longer text and warning with a
 * toast. Otherwise it refreshes the counter next to the input.
 */
package com.jalnorio.forum;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * Caps the new topic's content at 200 characters and shows the count as "n/200", like the
 * question and comment watchers.
 */
class TopicCountWatcher implements TextWatcher {
    final NewTopicFragment owner;

    TopicCountWatcher(NewTopicFragment owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int number = s.toString().length();
        if (number > 200) {
            // Setting the trimmed text fires afterTextChanged again with exactly 200 characters.
            // That call takes the else branch, so the counter ends at "200/200" with no extra code
            // here.
            String str = s.toString().substring(0, 200);
            owner.contentInput.setText(str);
            Toast.makeText(owner.getActivity(), "最多可填写200个字!", Toast.LENGTH_SHORT).show();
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
