/*
 * Opens QuestionDetailActivity for a tapped question, passing the question and the fragment's
 * courseId as extras.
 */
package com.jalnorio.forum;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalnorio.fzxxnew.QuestionDetailActivity;
import com.jalnorio.fzxxnew.domain.Question;

class QuestionItemClickListener2 implements AdapterView.OnItemClickListener {
    final MyQuestionFragment2 fragment;

    QuestionItemClickListener2(MyQuestionFragment2 fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long _id) {
        // The list position is one ahead of the questions index, so tapping position 3 opens
        // questions.get(2).
        Question question = (Question) fragment.questions.get(position - 1);
        Intent intent = new Intent(fragment.getActivity(), QuestionDetailActivity.class);
        intent.putExtra("question", question);
        intent.putExtra("courseId", fragment.courseId);
        fragment.startActivity(intent);
    }

}
