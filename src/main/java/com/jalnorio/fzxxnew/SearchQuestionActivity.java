/*
 * Lists question search results for a course and lets the user search again or post a new
 * question. The first results, keyword and course id arrive as intent extras; further searches run
 * through a SearchThread started by search, which lazily creates a QuestionService bound to a
 * SearchHandler. showResults builds the QuestionAdapter once around the questions list and
 * afterwards only notifies it, so later results must go into that same list object.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.adapter.QuestionAdapter;
import com.jalnorio.fzxxnew.course.DensityUtil;
import com.jalnorio.fzxxnew.course.QuestionService;

import java.util.ArrayList;

public class SearchQuestionActivity extends Activity implements View.OnClickListener {

	ProgressBar progressBar;
	private ListView listView;
	private QuestionAdapter adapter;
	EditText searchInput;
	
	String courseId;
	String keyword;
	QuestionService loader;
	private Handler handler;
	
	PullToRefreshListView questionList;
	
	/**
	 * Starts at 2, while the list shown at launch comes from the intent's questions extra rather
	 * than from a fetch here.
	 */
	int page = 2;
	int pageSize = 10;
	
	/**
	 * Replaced in onCreate by the intent's questions extra, which is null when the extra is
	 * absent.
	 */
	ArrayList questions = new ArrayList();

	final void search(String text) {
		// The loader is created on first use, bound to the handler set in onCreate.
		if (loader == null) {
			loader = new QuestionService(SearchQuestionActivity.this, handler);
		}
		
		SearchThread thread = new SearchThread(SearchQuestionActivity.this, text);
		thread.start();
	}
	
	private void initViews() {
		ImageButton backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		findViewById(R.id.iv_search).setOnClickListener(this);
		findViewById(R.id.iv_question).setOnClickListener(this);
		
		progressBar = (ProgressBar) findViewById(R.id.bar);
		questionList = (PullToRefreshListView) findViewById(R.id.lv_question);
	}
	
	/**
	 * Each call builds a new dialog and rebinds searchInput to its text field; the window sits at
	 * the top, 48 dp tall and as wide as the screen.
	 */
	private void showSearchDialog() {
		Dialog dialog = new Dialog(SearchQuestionActivity.this, R.style.dialog);
		View view = View.inflate(SearchQuestionActivity.this,
				R.layout.search_dialog, null);
		dialog.setContentView(view);
		searchInput = (EditText) view.findViewById(R.id.et_search);
		searchInput.requestFocus();
		TextView searchBtn = (TextView) view.findViewById(R.id.tv_search);
		searchBtn.setOnClickListener(new SearchClickListener(this));
		Window window = dialog.getWindow();
		window.setGravity(Gravity.TOP);
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		lp.height = DensityUtil.dpToPx(SearchQuestionActivity.this, 48);
		lp.width = dm.widthPixels * 1;
		lp.alpha = 1.0f;
		window.setAttributes(lp);
		dialog.show();
	}
	
	public void showResults() {
		// Nothing is shown when questions is null, as happens when the intent lacks the extra.
		if (questions != null) {
			if (adapter == null) {
				adapter = new QuestionAdapter(SearchQuestionActivity.this,
						questions);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			super.onBackPressed();
			break;
		case R.id.iv_search:
			showSearchDialog();
			break;
		case R.id.iv_question:
			Intent intent = new Intent(SearchQuestionActivity.this, SendQuestionActivity.class);
			intent.putExtra("courseId", courseId);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_question);

		initViews();
		
		handler = new SearchHandler(this);
		
		if (getIntent() != null) {
			courseId = getIntent().getStringExtra("courseId");
			keyword = getIntent().getStringExtra("content");
			questions = (ArrayList) getIntent().getSerializableExtra("questions");
		}
		
		// Results can only be pulled up from the end, not refreshed from the top; listView must be
		// set before showResults uses it.
		questionList.setMode(Mode.PULL_FROM_END);
		questionList.setOnRefreshListener(new SearchRefreshListener(this));
		listView = questionList.getRefreshableView();
		listView.setOnItemClickListener(new SearchItemClickListener(this));
		showResults();
	}
	

}
