/*
 * Shows the signed-in user's own questions for one course in a pull-to-refresh list, with an
 * empty-state layout when there are none. Loads run on MyFirstPageThread and MyNextPageThread
 * through one shared QuestionService. MyQuestionHandler is installed as the static messageHandler
 * that the service is built with, and it applies incoming messages to this fragment's fields. The
 * threads, listeners and handler share the questions list, pageIndex, pageSize and courseId as
 * package-private state. onCreateView must run before any load, because it sets the handler.
 */
package com.jalnorio.forum;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.adapter.QuestionAdapter;
import com.jalnorio.fzxxnew.cache.QuestionDao;
import com.jalnorio.fzxxnew.course.QuestionService;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class MyQuestionFragment extends Fragment {

	private View rootView;

	PullToRefreshListView refreshList;
	ListView listView;
	String courseId;
	ProgressBar progressBar;
	private QuestionAdapter adapter;
	/**
	 * Read from the "type" argument. A value of 1 shows only the empty state, hides the write
	 * button and loads nothing. Any other value wires up the list and loads page 1.
	 */
	private int questionType;

	/**
	 * Page last requested. Pull-up increments it, and a failed load rolls it back without going
	 * below 1, so 3 becomes 2 but 1 stays 1.
	 */
	int pageIndex = 1;
	int pageSize = 10;
	ArrayList questions = new ArrayList();

	/**
	 * Static and replaced on each onCreateView, so a QuestionService built later posts to
	 * whichever handler is current at that time.
	 */
	public static Handler messageHandler;

	public static MyQuestionFragment newInstance(int dataType, String courseId) {

		MyQuestionFragment f = new MyQuestionFragment();

		Bundle args = new Bundle();

		args.putInt("type", dataType);
		args.putString("courseId", courseId);
		f.setArguments(args);
		return f;
	}

	final void loadFirstPage() {
		// The loader is built lazily here on the UI thread, before the worker thread reads
		// owner.questionLoader.
		if (questionLoader == null) {
			questionLoader = new QuestionService(getActivity(), messageHandler);
		}
		new MyFirstPageThread(this).start();
	}

	final void loadNextPage() {

		if (questionLoader == null) {
			questionLoader = new QuestionService(getActivity(), messageHandler);
		}

		new MyNextPageThread(this).start();

	}

	public void updateList() {

		if (questions != null && questions.size() > 0) {
			emptyLayout.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
		}

		// The first call creates the adapter over the current questions list and binds it. Later
		// calls only notify it of changes.
		if (adapter == null){
			adapter = new QuestionAdapter(getActivity(), questions);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		questionType = getArguments().getInt("type");
		courseId = getArguments().getString("courseId");

	}

	private LinearLayout emptyLayout;
	QuestionService questionLoader;
	QuestionDao questionCache;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		messageHandler = new MyQuestionHandler(this);

		// The cache DAO is reopened when the signed-in account changes, matched by its database
		// name. It is left unset when no account name is stored.
		if (StringUtils.isNotBlank(AppSession.accountName)) {
			if (questionCache == null
					|| !AppSession.accountName.equals(questionCache.getDbName())) {
				questionCache = new QuestionDao(getActivity(),
						AppSession.accountName);
			}
		}

		// The view tree is built once and reused. On later calls it is detached from its old
		// parent, since a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_myquesiton, container,
					false);

			refreshList = (PullToRefreshListView) rootView
					.findViewById(R.id.list);
			progressBar = (ProgressBar) rootView.findViewById(R.id.bar);
			emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_none);
			
			ImageView emptyIcon = (ImageView) rootView.findViewById(R.id.iv_none1);
			ImageView emptyText = (ImageView) rootView.findViewById(R.id.iv_none);

			TextView writeQuestion = (TextView) rootView
					.findViewById(R.id.tv_write);
			writeQuestion.setOnClickListener(new MyWriteQuestionListener(this));
			if (questionType == 1) {
				
				emptyIcon.setImageResource(R.drawable.empty_answer);
				emptyText.setImageResource(R.drawable.empty_wenzi1);
				writeQuestion.setVisibility(View.GONE);

				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				emptyIcon.setImageResource(R.drawable.empty_question);
				emptyText.setImageResource(R.drawable.empty_wenzi2);
				writeQuestion.setVisibility(View.VISIBLE);

				refreshList.setOnRefreshListener(new MyRefreshListener(this));

				listView = refreshList.getRefreshableView();

				listView.setOnItemClickListener(new MyItemClickListener(this));

				progressBar.setVisibility(View.VISIBLE);

				loadFirstPage();
			}

		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeAllViewsInLayout();
			}
		}

		return rootView;

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentMyQuestion");// statistics
	}

	@Override
	public void onResume() {
		super.onResume();
		if (AppSession.currentUser == null) {
			AppSession.loadAccount(getActivity());
		}

		MobclickAgent.onPageStart("FragmentMyQuestion"); // 统计页面
	}

}
