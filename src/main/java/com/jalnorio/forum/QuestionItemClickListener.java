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

    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // Adapter positions run one ahead of the questions index, so position 1 opens
        // questions[0]. Position 0 maps to no question.
        Question localQuestion = (Question) fragment.questions.get(paramInt - 1);
        Intent localIntent = new Intent(fragment.getActivity(), QuestionDetailActivity.class);
        localIntent.putExtra("question", localQuestion);
        localIntent.putExtra("courseId", fragment.courseId);
        fragment.startActivity(localIntent);
    }
}
