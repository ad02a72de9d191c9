/*
 * Worker thread that posts one topic for a NewTopicFragment; any exception, whether from the
 * network or from parsing, is reported to the fragment's handler as message 2.
 */
package com.jalnorio.forum;

class PostTopicThread extends Thread {

    final String title;

    final String content;

    final NewTopicFragment fragment;

    PostTopicThread(NewTopicFragment f, String title, String content) {
        fragment = f;
        this.title = title;
        this.content = content;
    }

    @Override
    public void run() {
        try {
            fragment.postTopic(title, content);
        } catch (Exception e) {
            fragment.handler.sendEmptyMessage(2);
        }
    }
}
