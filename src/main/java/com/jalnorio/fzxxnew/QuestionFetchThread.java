/*
 * Runs a question search for the keyword on a background thread, fixed to page 1 with the
 * activity's pageSize and courseId, filling questionList; exceptions are only printed.
 */
package com.jalnorio.fzxxnew;

import java.io.UnsupportedEncodingException;

class QuestionFetchThread extends Thread {
	final ActivityGetQuestion question;
	final String keyword;
	QuestionFetchThread(ActivityGetQuestion question, String keyword){
		this.question = question;
		this.keyword = keyword;
	}
	@Override
	public void run() {
		try {
			question.questionLoader.searchQuestions("1",
					String.valueOf(question.pageSize), this.keyword, question.courseId,
					"", question.questionList);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
