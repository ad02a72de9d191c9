/*
 * Shows the current user's questions for one course in a pull-to-refresh list. Pages load on
 * background threads through a QuestionService whose results come back to QuestionLoadHandler.
 * questions is shared by the load threads, which pass it to the loader, and by the adapter, which
 * displays it; refreshAdapter must be called after it changes. handler is made in onCreateView, so
 * the loader, created lazily with that handler, exists only after the first view is built.
 */
package com.jalnorio.forum;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.fzxxnew.adapter.QuestionAdapter;
import com.jalnorio.fzxxnew.course.QuestionService;

import java.util.ArrayList;

public class MyQuestionFragment2 extends Fragment {

	private int questionType;
	String courseId;
	private View rootView;

	QuestionService questionLoader;

	PullToRefreshListView refreshListView;
	ProgressBar progressBar;
	private ListView listView;

	/**
	 * Page number starting at 1. Pull-down resets it to 1, a pull-up moves it on, and
	 * QuestionLoadHandler moves it back when that page fails.
	 */
	int pageIndex = 1;
	int pageSize = 10;

	ArrayList questions = new ArrayList();
	private QuestionAdapter questionAdapter;
	
	private Handler handler;

	/**
	 * Arguments travel in a Bundle so they are restored with the fragment, and onCreate reads them
	 * back.
	 */
	public static MyQuestionFragment2 newInstance(int type, String courseId) {
		MyQuestionFragment2 newFragment = new MyQuestionFragment2();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("courseId", courseId);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	/**
	 * Both load methods create the loader on first use with the current handler, then start a
	 * thread that calls it. loadFirstPage always asks for page 1.
	 */
	final void loadFirstPage() {
		if (questionLoader == null) {
			questionLoader = new QuestionService(getActivity(), handler);
		}
		
		FirstPageLoadThread2 pageLoadThread = new FirstPageLoadThread2(this);
		pageLoadThread.start();
	}

	final void loadNextPage() {
		if (questionLoader == null) {
			questionLoader = new QuestionService(getActivity(), handler);
		}
		
		NextPageLoadThread2 pageLoadThread = new NextPageLoadThread2(this);
		pageLoadThread.start();
	}

	public void refreshAdapter() {
		// The first call binds a new adapter over questions to the list. Later calls only notify
		// it, since it already wraps the same list.
		if (questionAdapter == null) {
			questionAdapter = new QuestionAdapter(getActivity(), questions);
			listView.setAdapter(questionAdapter);
		} else {
			questionAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		questionType = this.getArguments().getInt("type");
		courseId = this.getArguments().getString("courseId");
	}

	@Override
	public View onCreateView(LayoutInflater inflanter, ViewGroup container,
			Bundle b) {
		
		handler = new QuestionLoadHandler(this);
		
		// A rootView kept from an earlier view is reused without reloading. It is first detached
		// from its old parent, since a view can have only one parent.
		if (rootView == null) {
			rootView = inflanter.inflate(
					R.layout.fragment_myquesiton, container, false);

			refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.list);
			progressBar = (ProgressBar) rootView.findViewById(R.id.bar);
			
			refreshListView.setOnRefreshListener(new PullRefreshListener(this));
			listView = refreshListView.getRefreshableView();
			listView.setOnItemClickListener(new QuestionItemClickListener2(this));
			
			progressBar.setVisibility(View.VISIBLE);
			loadFirstPage();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeAllViewsInLayout();
			}
		}
		return rootView;
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("FragmentMyQuestion");
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("FragmentMyQuestion");
	}
}
