package com.jalnorio.fzxxnew;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

class SearchThread extends Thread {
	final SearchQuestionActivity activity;
	final String keyword;
	SearchThread(SearchQuestionActivity activity, String keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}
	/**
	 * Searches at activity.page with activity.pageSize into a copy of activity.questions, which
	 * then takes the copy's items on the UI thread, where the list reads it. The fifth argument
	 * is always empty.
	 */
	public void run(){
		try {
			final ArrayList found = new ArrayList(activity.questions);
			activity.loader.searchQuestions(String.valueOf(activity.page), String.valueOf(activity.pageSize),
					keyword,
					activity.courseId, "", found);
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.questions.clear();
					activity.questions.addAll(found);
					activity.showResults();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
