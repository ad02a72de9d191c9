/*
 * Applies answer-loading results for the question detail screen to a weakly held activity. Message
 * 3 carries the response JSON in obj and the page in arg1; the answers sit at
 * page.items[0].answerList, and page 1 clears the groups before parsing so that later pages
 * append. Message 4 rolls back the page counter and, when a cache exists, rebuilds the list from
 * the cached answers. Messages 2, 20 and 24 only end the loading indicators. An exception is
 * logged and skips the rest of its case.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

class QuestionDetailHandler extends Handler {
	private WeakReference activityRef;
	QuestionDetailHandler(QuestionDetailActivity activity) {
		activityRef = new WeakReference(activity);
	}
	@Override
	public void handleMessage(Message msg) {
		QuestionDetailActivity activity = (QuestionDetailActivity)this.activityRef.get();
		if (activity == null) {
	        return;
	    }
		super.handleMessage(msg);
		try {
		switch (msg.what) {
		case 20:
			activity.progressBar.setVisibility(View.GONE);
			break;
		case 2:
			activity.progressBar.setVisibility(View.GONE);
			activity.scrollView.onRefreshComplete();
			activity.updateAnswerList();
			break;
		case 3:
			int page = msg.arg1;
			String data = (String) msg.obj;
			JSONObject obj = new JSONObject(data);
			JSONObject objPage = obj.getJSONObject("page");
			JSONArray items = objPage.getJSONArray("items");
			JSONObject item = items.getJSONObject(0);
			JSONArray array = item.getJSONArray("answerList");
			if (page == 1){ 
				activity.answerGroups.clear();
				activity.updateAnswerList();
			}
			activity.parseAnswers(activity.question.id, array, activity.answerGroups);
			activity.updateAnswerList();
			activity.progressBar.setVisibility(View.GONE);
			activity.scrollView.onRefreshComplete();
			break;
		case 24:
			activity.progressBar.setVisibility(View.GONE);
			break;
		case 4:							
			activity.progressBar.setVisibility(View.GONE);
			activity.scrollView.onRefreshComplete();
			// Only pages above 1 are decremented: page 3 becomes 2, so the next pull-up asks for
			// page 3 again, while page 1 stays 1.
			if (activity.page > 1) activity.page --;
			// Loading failed: fall back to the cached answers
			if (activity.answerCache != null){
				String cache = activity.answerCache.getAnswers(activity.question.id);
				activity.answerGroups.clear();
				activity.updateAnswerList();
				JSONArray answerArray = new JSONArray(cache);
				activity.parseAnswerArray(answerArray, activity.answerGroups);
				activity.updateAnswerList();
			}
			break;									
		}
		}catch (Exception e) {
			Log.e("QuestionDetailActivity", e.toString());
		}
	}
}
