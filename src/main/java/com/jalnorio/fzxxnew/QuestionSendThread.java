/*
 * Worker thread that posts a question through the activity's uploader. The post carries the
 * current user's id and login name, the first group's code, the course id, the category, content,
 * title and encoded images.
 */
package com.jalnorio.fzxxnew;

import java.io.UnsupportedEncodingException;

class QuestionSendThread extends Thread {
    final SendQuestionActivity activity;
    final String category;
    final String content;
    final String title;

    QuestionSendThread(SendQuestionActivity activity, String str, String str2, String str3) {
        this.activity = activity;
        category = str;
        content = str2;
        title = str3;
    }

    @Override
    public void run() {
        try {
            // groups[0] needs at least one group; an empty array throws, and the catch below only
            // prints it.
            activity.uploader.postQuestion(AppSession.currentUser.id, AppSession.currentUser.loginName, "1", AppSession.currentUser.groups[0].code, activity.courseId, category, content, title, activity.encodedImages);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
