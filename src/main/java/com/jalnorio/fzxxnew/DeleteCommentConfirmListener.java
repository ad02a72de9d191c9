/*
 * PromptDialog button callback that forwards its three stored strings, in constructor order, to
 * DynamicDetailActivity.deleteDynamic. The delete therefore runs only once the dialog's button is
 * pressed.
 */
package com.jalnorio.fzxxnew;

import com.jalnorio.fzxxnew.view.PromptDialog;

class DeleteCommentConfirmListener implements PromptDialog.OnBtClickListner {

    final DynamicDetailActivity activity;
    final String first;
    final String second;
    final String third;

    DeleteCommentConfirmListener(DynamicDetailActivity activity, String first, String second, String third){
        this.activity=activity;
        this.first=first;
        this.second=second;
        this.third=third;
    }

    @Override
    public void onClick() {
        activity.deleteDynamic(first, second, third);
    }
}
