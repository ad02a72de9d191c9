/*
 * Prompt-dialog button handler that finishes the send-question activity when its button is
 * pressed.
 */
package com.jalnorio.fzxxnew;

import com.jalnorio.fzxxnew.view.PromptDialog;

class QuestionFinishListener implements PromptDialog.OnBtClickListner {
    final SendQuestionActivity activity;

    QuestionFinishListener(SendQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.finish();
    }
}
