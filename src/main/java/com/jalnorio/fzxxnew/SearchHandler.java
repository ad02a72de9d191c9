/*
 * Applies search results to a weakly held search activity. Message 2 ends the loading indicators,
 * advances page so the next pull fetches the following page, and redraws the results. Message 4
 * only ends the indicators and leaves page unchanged, so the next pull retries the same page.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

class SearchHandler extends Handler {				
	private WeakReference activity;
	SearchHandler(SearchQuestionActivity activity) {
		this.activity = new WeakReference(activity);
	}
	@Override
	public void handleMessage(Message msg) {
		SearchQuestionActivity activity = (SearchQuestionActivity)this.activity.get();
		if (activity == null) {
	        return;
	    }
		super.handleMessage(msg);
		try {
			switch (msg.what) {
			case 2:			
				activity.progressBar.setVisibility(View.GONE);
				activity.questionList.onRefreshComplete();
			    activity.page ++;
				activity.showResults();
				break;
			case 4:							
				activity.progressBar.setVisibility(View.GONE);
				activity.questionList.onRefreshComplete();
				break;									
			}
		}catch (Exception e) {
			Log.e("SearchQuestionActivity", e.toString());
		}
	}
}
