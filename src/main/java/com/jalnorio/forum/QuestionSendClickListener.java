/*
 * Opens SendQuestionActivity on click, passing the fragment's courseId under the extra key
 * "courseId".
 */
package com.jalnorio.forum;

import android.content.Intent;
import android.view.View;

import com.jalnorio.fzxxnew.SendQuestionActivity;

class QuestionSendClickListener
        implements View.OnClickListener {

    final NewQuestionFragment fragment;

    QuestionSendClickListener(NewQuestionFragment f) {
        fragment = f;
    }

    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), SendQuestionActivity.class);
        intent.putExtra("courseId", fragment.courseId);
        fragment.startActivity(intent);
    }
}
