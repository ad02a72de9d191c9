/*
 * Fetches page "1" of "new" questions for the fragment's course and first site into
 * fragment.questions, off the main thread.
 */
package com.jalnorio.forum;

import com.jalnorio.fzxxnew.AppSession;

class FirstPageLoadThread extends Thread {

    final NewQuestionFragment fragment;

    FirstPageLoadThread(NewQuestionFragment f) {
        fragment = f;
    }

    public void run() {
        fragment.questionLoader.loadQuestions("1", String.valueOf(fragment.pageSize), "new", AppSession.currentUser.sites[0].siteCode, fragment.courseId, "", fragment.questions);
    }
}
