/*
 * Carries out a delete that the user confirmed in the dialog built by showDeleteDialog. It shows
 * the progress bar, asks the fragment's QaLoader to delete either a question or a reply by its
 * DataBean id, and then closes the dialog.
 */
package com.jalnorio.forum;

import android.content.DialogInterface;
import android.view.View;

import com.jalnorio.fzxxnew.course.DataBean;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final QuestionFragment owner;
    /**
     * kind 0 selects the questions list and any other value selects the replies list; position
     * indexes that list and is passed on with the request.
     */
    final int kind, position;

    ConfirmDeleteListener(QuestionFragment outer, int myKind, int index) {
        owner = outer;
        kind = myKind;
        position = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.progressBar.setVisibility(View.VISIBLE);
        if (kind == 0) {
            // 删除问题
            owner.questionRequester.startDeleteQuestion(owner.ownerId,
                    ((DataBean) owner.questions.get(position)).id, position);
        } else {
            // 删除回复
            owner.questionRequester.startDeleteAnswer(
                    ((DataBean) owner.replies.get(position)).id, owner.ownerId,
                    owner.questionId, position);
        }
        dialog.dismiss();
    }

}
