/*
 * Offers to delete a question on long-press, passing position minus 1 as the questions index with
 * kind 0. It returns true so the press is consumed and no normal item click follows.
 */
package com.jalnorio.forum;

import android.view.View;
import android.widget.AdapterView;

class QuestionLongClickListener implements AdapterView.OnItemLongClickListener {

    final QuestionFragment owner;

    QuestionLongClickListener(QuestionFragment outer) {
        owner = outer;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        owner.showDeleteDialog(position - 1, 0);
        return true;
    }
}
