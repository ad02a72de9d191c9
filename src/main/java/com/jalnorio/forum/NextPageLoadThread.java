/*
 * Fetches the "new" question page numbered by fragment.pageIndex, which pull-up has already
 * advanced, into fragment.questions, off the main thread.
 */
package com.jalnorio.forum;

import com.jalnorio.fzxxnew.AppSession;

class NextPageLoadThread extends Thread {

    final NewQuestionFragment fragment;

    NextPageLoadThread(NewQuestionFragment f) {
        fragment = f;
    }

    public void run() {
        fragment.questionLoader.loadQuestions(String.valueOf(fragment.pageIndex), String.valueOf(fragment.pageSize), "new", AppSession.currentUser.sites[0].siteCode, fragment.courseId, "", fragment.questions);
    }
}
