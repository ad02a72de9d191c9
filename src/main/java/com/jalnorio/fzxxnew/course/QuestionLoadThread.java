/*
 * Runs the loader's question-list load for the start–end range on its own thread, then clears the
 * loader's worker field.
 */
package com.jalnorio.fzxxnew.course;

class QuestionLoadThread extends Thread {
    final QaLoader loader;
    final int start;
    final int end;

    QuestionLoadThread(QaLoader loader, int start, int end) {
        this.loader = loader;
        this.start = start;
        this.end = end;
    }

    @Override
    public void run() {
        loader.loadQuestionList(start, end);
        loader.worker = null;
    }
}
