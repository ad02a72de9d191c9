/*
 * Thread that calls dynamicRequest.deleteDynamic with its three strings, so the request runs off
 * the thread that calls start().
 */
package com.jalnorio.fzxxnew;

class DeleteCommentThread extends Thread {

    final DynamicDetailActivity activity;
    final String first;
    final String second;
    final String third;

    DeleteCommentThread(DynamicDetailActivity activity, String first, String second, String third){
        this.activity=activity;
        this.first=first;
        this.second=second;
        this.third=third;
    }

    @Override
    public void run() {
        activity.dynamicRequest.deleteDynamic(first, second, third);
    }
}
