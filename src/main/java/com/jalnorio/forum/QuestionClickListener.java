/*
 * Opens the detail pane for a tapped question. The row position minus 1 indexes questions, so row
 * 1 shows questions.get(0), and that DataBean goes to showQuestionDetail.
 */
package com.jalnorio.forum;

import android.view.View;
import android.widget.AdapterView;

import com.jalnorio.fzxxnew.course.DataBean;

class QuestionClickListener implements AdapterView.OnItemClickListener {
    final QuestionFragment owner;

    QuestionClickListener(QuestionFragment outer) {
        owner = outer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DataBean question = (DataBean) owner.questions.get(position - 1);
        owner.showQuestionDetail(question);
    }
}
