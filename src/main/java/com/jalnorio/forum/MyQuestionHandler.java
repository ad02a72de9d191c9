/*
 * Applies question-load messages to MyQuestionFragment on the thread it was created on. It holds
 * the fragment weakly, so a pending message does not keep the fragment alive, and messages that
 * arrive after it is gone are dropped. Code 3 carries a JSON response, 1 only ends the loading
 * state, 10 scrolls to the top and starts a pull-down refresh, and 4 marks a failed load. Any
 * exception is logged, and the spinner and refresh state are cleared.
 */
package com.jalnorio.forum;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalnorio.fzxxnew.course.QuestionService;

class MyQuestionHandler extends Handler{
	private WeakReference ownerRef;
	
	MyQuestionHandler(MyQuestionFragment owner){
		ownerRef = new WeakReference(owner);
	}

	public void handleMessage(Message msg) {
		MyQuestionFragment owner = (MyQuestionFragment) ownerRef.get();

		if (owner == null)
			return;

		super.handleMessage(msg);
		try {
		switch (msg.what) {
		case 3:
			// msg.obj is a JSON string whose page.items array holds the questions. An arg1 of 1
			// marks a first page, which clears the list before parsing instead of appending to it.
			JSONArray array = new JSONObject((String) msg.obj)
					.getJSONObject("page").getJSONArray("items");
			if (owner.questionLoader == null) {
				owner.questionLoader = new QuestionService(owner.getActivity(),
						MyQuestionHandler.this);
			}
			if (msg.arg1 == 1) {
				owner.questions.clear();
				owner.updateList();
			}
			owner.questionLoader.parseQuestions(array, owner.questions,
					"myquestion");
			owner.progressBar.setVisibility(View.GONE);
			owner.refreshList.onRefreshComplete();
			owner.updateList();
			break;
		case 1:
			owner.progressBar.setVisibility(View.GONE);
			owner.refreshList.onRefreshComplete();
			owner.updateList();
			break;
		case 10:
			if (owner.refreshList == null || owner.listView == null) {
				return;
			}
			owner.listView.setSelection(0);
	        owner.refreshList.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
	        owner.refreshList.setRefreshing(true);
			break;
		case 4:
			if (owner.pageIndex > 1) {
				owner.pageIndex--;
			}
			owner.progressBar.setVisibility(View.GONE);
			if (owner.questionCache != null) {
				owner.questions=  owner.questionCache.listQuestionsByType("myquestion");
				owner.updateList();
			}

			owner.refreshList.onRefreshComplete();
			break;
		}
		} catch (Exception e) {
			Log.e("FragmentMyQuestion", e.toString());
			if (owner.progressBar != null)
				owner.progressBar.setVisibility(View.GONE);
			if (owner.refreshList != null)
				owner.refreshList.onRefreshComplete();
		}
	}
	
}
