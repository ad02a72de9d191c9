/*
 * Dialog button callback for sending a comment. It reads and trims the activity's editText and
 * refuses blank text with a toast. Otherwise it sends the comment, hides the keyboard, and
 * dismisses the comment dialog if it is showing.
 */
package com.jalnorio.fzxxnew;

import com.example.facedemo.FaceConversionUtil;
import com.jalnorio.fzxxnew.view.CommentDialog;

import org.apache.commons.lang3.StringUtils;

class SubmitCommentListener implements CommentDialog.onBtClickListener {

    final DynamicDetailActivity activity;
    final String first;
    final String second;
    final String third;
    final boolean isReply;

    SubmitCommentListener(DynamicDetailActivity activity, String first, String second, String third, boolean isReply){
        this.activity=activity;
        this.first=first;
        this.second=second;
        this.third=third;
        this.isReply=isReply;
    }

    @Override
    public void onBtClick() {
        String content = activity.editText.getText().toString().trim();

        if(!StringUtils.isBlank(content)) {
            FaceConversionUtil.getInstace().getImgHtml(content, activity);

            // The constructor's first string goes first, then the text, then second and third, so
            // the content sits in the second argument position.
            activity.sendComment(first, content, second, third, isReply);
            activity.hideKeyboard();
            if (activity.commentDialog != null && activity.commentDialog.isShowing()) {
                activity.commentDialog.dismiss();
            }
        } else {
            activity.showToast("评论不能为空哦");
        }
    }
}
