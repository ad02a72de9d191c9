package com.jalnorio.fzxxnew;

/**
 * Posts the comment on its own thread, passing the five values to postComment in the order
 * received.
 */
class SubmitCommentThread extends Thread {

    final DynamicDetailActivity activity;
    final String first;
    final String second;
    final String third;
    final String fourth;
    final boolean isReply;

    SubmitCommentThread(DynamicDetailActivity activity, String first, String second, String third, String fourth, boolean isReply){
        this.activity=activity;
        this.first=first;
        this.second=second;
        this.third=third;
        this.fourth=fourth;
        this.isReply=isReply;
    }

    @Override
    public void run() {
        activity.dynamicRequest.postComment(first, second, third, fourth, isReply);
    }
}
