/*
 * Opens QuestionDetailActivity for a tapped question, passing the Question object and the
 * fragment's courseId as extras.
 */
package com.jalnorio.forum;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalnorio.fzxxnew.QuestionDetailActivity;
import com.jalnorio.fzxxnew.domain.Question;

class QuestionItemClickListener
        implements AdapterView.OnItemClickListener {

    final NewQuestionFragment fragment;

    QuestionItemClickListener(NewQuestionFragment f) {
        fragment = f;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position - 1 skips the list's leading row, so the first question sits at position 1 and
        // maps to index 0. A tap at position 0 would ask for index -1 and throw.
        Question question = (Question) fragment.questions.get(position - 1);
        Intent intent = new Intent(fragment.getActivity(), QuestionDetailActivity.class);
        intent.putExtra("question", question);
        intent.putExtra("courseId", fragment.courseId);
        fragment.startActivity(intent);
    }
}
