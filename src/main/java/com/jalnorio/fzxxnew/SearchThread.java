package com.jalnorio.fzxxnew;

import java.io.UnsupportedEncodingException;

class SearchThread extends Thread {
	final SearchQuestionActivity activity;
	final String keyword;
	SearchThread(SearchQuestionActivity activity, String keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}
	/**
	 * Searches at activity.page with activity.pageSize and fills activity.questions. The fifth
	 * argument is always empty.
	 */
	public void run(){
		try {
			activity.loader.searchQuestions(String.valueOf(activity.page), String.valueOf(activity.pageSize),
					keyword,
					activity.courseId, "", activity.questions);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
