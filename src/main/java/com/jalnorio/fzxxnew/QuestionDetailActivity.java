/*
 * Shows one forum question with its answers and lets the user collect it or open the answer
 * screen. onCreate reads the Question and course id from the intent, fills the header through
 * showQuestion, and hides the bottom bar for the question's own submitter; every onResume shows
 * the progress bar and starts a worker thread to fetch answers. The answer JSON becomes
 * GroupAnswer entries, one per replying user, in the shared answerGroups list, which
 * updateAnswerList reflects in the list view. Workers report back through QuestionDetailHandler,
 * and the QuestionService is created lazily on first use.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.image.SmartImageView;
import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.cache.QuestionDao;
import com.jalnorio.fzxxnew.course.DateUtils2;
import com.jalnorio.fzxxnew.course.DensityUtil;
import com.jalnorio.fzxxnew.course.QuestionService;
import com.jalnorio.fzxxnew.domain.Answer;
import com.jalnorio.fzxxnew.domain.GroupAnswer;
import com.jalnorio.fzxxnew.domain.Question;
import com.jalnorio.fzxxnew.view.MeasureListView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDetailActivity extends Activity implements View.OnClickListener {

	private ImageButton backButton;
	private TextView questionView;
	private TextView userView;
	private TextView timeView;
	private TextView descView;
	private LinearLayout picLayout;
	private SmartImageView image1;
	private SmartImageView image2;
	private SmartImageView image3;

	private MeasureListView answerList;

	private LinearLayout emptyView;
	private RelativeLayout bottomBar;

	/**
	 * Paging state, starting at page 1 with 20 items per page.
	 */
	int page = 1;
	int pageSize = 20;

	ProgressBar progressBar;
	/**
	 * Holds GroupAnswer entries in the order each user first appears; the parse methods append to
	 * it without clearing it.
	 */
	ArrayList answerGroups = new ArrayList();

	PullToRefreshScrollView scrollView;

	Question question;
	String courseId;

	QuestionService loader;

	/**
	 * Per-account answer store; stays null when no account name is set, and then answers are not
	 * cached.
	 */
	QuestionDao answerCache;
	private Handler handler;

	private AnswerAdapter answerAdapter;

	/**
	 * Linear scan returning the first group whose userId matches, or null when none does;
	 * findGroupForUser does the same.
	 */
	private GroupAnswer findGroupByUserId(String userId, ArrayList groups) {
		Iterator iterator = groups.iterator();
		while (iterator.hasNext()) {
			GroupAnswer group = (GroupAnswer) iterator.next();
			if (group.userId.equals(userId)) {
				return group;
			}
		}

		return null;
	}

	private void showQuestion() {
		try {
			questionView.setText(URLDecoder.decode(question.title, "UTF-8"));
			userView.setText(URLDecoder.decode(question.submituserName, "UTF-8"));

			// When the stored date cannot be parsed with the millisecond pattern, the raw string
			// is shown as is; otherwise it is reformatted to minute precision.
			String dateText = question.publishDate;
			Date date = DateUtils2.parseDate(question.publishDate,
					DateUtils2.dateTimeMillisPattern);
			if (date != null) {
				dateText = DateUtils2.formatDateWithPattern(date,
						DateUtils2.minutePattern);
			}

			timeView.setText(dateText);

			if (StringUtils.isNotBlank(question.body)) {
				descView.setVisibility(View.VISIBLE);
				descView.setText(URLDecoder.decode(question.body, "UTF-8"));
			} else {
				descView.setVisibility(View.GONE);
			}

			// One image is shown at its natural size from the scaled URL; two or more use 70 dp
			// square thumbnails, and only the first three are ever displayed.
			if (question.images != null && question.images.size() > 0) {
				picLayout.setVisibility(View.VISIBLE);
				if (question.images.size() == 1) {
					LayoutParams lp = (LayoutParams) image1
							.getLayoutParams();
					lp.width = LayoutParams.WRAP_CONTENT;
					lp.height = LayoutParams.WRAP_CONTENT;
					image1.setLayoutParams(lp);
					image1.setScaleType(ScaleType.CENTER_CROP);
					image1.setImageUrl(question.smallScaleUrls[0]);
					image2.setVisibility(View.GONE);
					image3.setVisibility(View.GONE);
				} else if (question.images.size() == 2) {
					int dp70 = DensityUtil
							.dpToPx(QuestionDetailActivity.this, 70);
					// Width and height of 70 dp with weight 0, so the thumbnail keeps a fixed size
					// in the row.
					LayoutParams lp = new LayoutParams(dp70, dp70, 0);
					image1.setLayoutParams(lp);
					image1.setScaleType(ScaleType.CENTER_CROP);
					image2.setVisibility(View.VISIBLE);
					image1.setImageUrl(question.smallSquareUrls[0]);
					image2.setImageUrl(question.smallSquareUrls[1]);
					image3.setVisibility(View.GONE);
				} else {
					int dp70 = DensityUtil
							.dpToPx(QuestionDetailActivity.this, 70);
					LayoutParams lp = new LayoutParams(dp70, dp70, 0);
					
					image2.setVisibility(View.VISIBLE);
					image3.setVisibility(View.VISIBLE);
					
					image1.setLayoutParams(lp);
					image1.setScaleType(ScaleType.CENTER_CROP);
					
					image1.setImageUrl(question.smallSquareUrls[0]);
					image2.setImageUrl(question.smallSquareUrls[1]);
					image3.setImageUrl(question.smallSquareUrls[2]);
				}
			} else {
				picLayout.setVisibility(View.GONE);
			}
			
			// Listeners are attached even when the picture row is hidden.
			image1.setOnClickListener(new FirstImageClickListener2(this));
			image2.setOnClickListener(new SecondImageClickListener3(this));
			image3.setOnClickListener(new ThirdImageClickListener3(this));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the raw array under orderUserId when a cache exists, then parses it like
	 * parseAnswerArray. id, body, reuserName, reuserId and reuserType are required, with getString
	 * throwing JSONException when one is missing, while the other fields are read only when
	 * present and not JSON null.
	 */
	final void parseAnswers(String orderUserId, JSONArray jsonAnswers,
			ArrayList answerGroups) throws JSONException {
		int count = jsonAnswers.length();

		if (answerCache != null) {
			answerCache.updateAnswers(orderUserId, jsonAnswers.toString());
		}

		for (int i = 0; i < count; i++) {
			Answer answer = new Answer();
			JSONObject item = jsonAnswers.getJSONObject(i);
			answer.id = item.getString("id");
			answer.body = item.getString("body");
			answer.reuserName = item.getString("reuserName");
			answer.reuserId = item.getString("reuserId");
			if (!item.isNull("reAnswerId")) {
				answer.reAnswerId = item.getString("reAnswerId");
			}
			if (!item.isNull("avatarUrl")) {
				answer.userPic = item.getString("avatarUrl");
			}

			answer.reuserType = item.getString("reuserType");
			if (!item.isNull("siteCode")) {
				answer.siteCode = item.getString("siteCode");
			}
			if (!item.isNull("isRecommend")) {
				answer.isRecommend = item.getString("isRecommend");
			}

			if (!item.isNull("answerReplyCount")) {
				answer.answerReplyCount = item.getString("answerReplyCount");
			}

			if (!item.isNull("publishDate")) {
				answer.publishDate = item.getString("publishDate");
			}

			// Grouping by replier: for reuserIds A, B, A the list gains A with answers 1 and 3,
			// then B with answer 2, keeping each user's answers in array order; groups already in
			// the list also receive matching answers.
			GroupAnswer group = findGroupByUserId(answer.reuserId, answerGroups);
			if (group != null) {
				group.answers.add(answer);
			} else {
				group = new GroupAnswer();
				group.userId = answer.reuserId;
				group.answers.add(answer);
				answerGroups.add(group);
			}
		}
	}

	/**
	 * Passes the given user's existing answers, if any, to the answer screen; isFirst goes out as
	 * isSelf.
	 */
	private void openSendAnswer(String userId, boolean isFirst) {
		Intent intent = new Intent(QuestionDetailActivity.this,
				SendAnswerActivity.class);
		intent.putExtra("courseId", courseId);
		intent.putExtra("question", question);
		intent.putExtra("isSelf", isFirst);
		GroupAnswer current = findGroupForUser(userId, answerGroups);
		if (current != null) {
			intent.putExtra("answer", current.answers);
		}

		startActivity(intent);
	}

	/**
	 * Same parsing and grouping as parseAnswers but without writing to the cache.
	 */
	void parseAnswerArray(JSONArray jsonAnswers, ArrayList answerGroups)
			throws JSONException {
		int count = jsonAnswers.length();

		for (int i = 0; i < count; i++) {
			Answer answer = new Answer();
			JSONObject item = jsonAnswers.getJSONObject(i);
			answer.id = item.getString("id");
			answer.body = item.getString("body");
			answer.reuserName = item.getString("reuserName");
			answer.reuserId = item.getString("reuserId");
			if (!item.isNull("reAnswerId")) {
				answer.reAnswerId = item.getString("reAnswerId");
			}
			if (!item.isNull("avatarUrl")) {
				answer.userPic = item.getString("avatarUrl");
			}

			answer.reuserType = item.getString("reuserType");
			if (!item.isNull("siteCode")) {
				answer.siteCode = item.getString("siteCode");
			}
			if (!item.isNull("isRecommend")) {
				answer.isRecommend = item.getString("isRecommend");
			}

			if (!item.isNull("answerReplyCount")) {
				answer.answerReplyCount = item.getString("answerReplyCount");
			}

			if (!item.isNull("publishDate")) {
				answer.publishDate = item.getString("publishDate");
			}

			GroupAnswer group = findGroupByUserId(answer.reuserId, answerGroups);
			if (group != null) {
				group.answers.add(answer);
			} else {
				group = new GroupAnswer();
				group.userId = answer.reuserId;
				group.answers.add(answer);
				answerGroups.add(group);
			}
		}
	}

	/**
	 * Like openSendAnswer but with the group supplied by the caller; a null group sends no answer
	 * extra.
	 */
	void openSendAnswerFor(boolean isFirst, GroupAnswer ans) {
		Intent intent = new Intent(QuestionDetailActivity.this,
				SendAnswerActivity.class);
		intent.putExtra("courseId", courseId);
		intent.putExtra("question", question);
		intent.putExtra("isSelf", isFirst);
		if (ans != null) {
			intent.putExtra("answer", ans.answers);
		}

		startActivity(intent);
	}

	private GroupAnswer findGroupForUser(String userId, ArrayList answerGroups) {
		Iterator iterator = answerGroups.iterator();
		while (iterator.hasNext()) {
			GroupAnswer ans = (GroupAnswer) iterator.next();
			if (ans.userId.equals(userId)) {
				return ans;
			}
		}

		return null;
	}

	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.bar);

		scrollView = (PullToRefreshScrollView) findViewById(R.id.scl);

		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		ImageView collectionButton = (ImageView) findViewById(R.id.collection);
		collectionButton.setOnClickListener(this);

		questionView = (TextView) findViewById(R.id.tv_question);
		userView = (TextView) findViewById(R.id.tv_user);
		timeView = (TextView) findViewById(R.id.tv_time);
		descView = (TextView) findViewById(R.id.tv_desc);

		image1 = (SmartImageView) findViewById(R.id.iv_content1);
		image2 = (SmartImageView) findViewById(R.id.iv_content2);
		image3 = (SmartImageView) findViewById(R.id.iv_content3);
		picLayout = (LinearLayout) findViewById(R.id.ll_pic);

		answerList = (MeasureListView) findViewById(R.id.lv_answer);

		TextView sendView = (TextView) findViewById(R.id.tv_answer);
		sendView.setOnClickListener(this);

		emptyView = (LinearLayout) findViewById(R.id.ll_none);

		bottomBar = (RelativeLayout) findViewById(R.id.rl_bottom);
	}

	/**
	 * Creates the shared loader first, with the handler from onCreate, then runs the fetch on a
	 * RefreshAnswersThread.
	 */
	final void loadAnswers() {
		if (loader == null) {
			loader = new QuestionService(QuestionDetailActivity.this, handler);
		}

		RefreshAnswersThread getAnswers = new RefreshAnswersThread(
				QuestionDetailActivity.this);
		getAnswers.start();
	}

	/**
	 * Same setup, but starts a LoadMoreAnswersThread.
	 */
	final void refreshAnswers() {
		if (loader == null) {
			loader = new QuestionService(QuestionDetailActivity.this, handler);
		}

		LoadMoreAnswersThread moreAnswers = new LoadMoreAnswersThread(
				QuestionDetailActivity.this);
		moreAnswers.start();
	}

	/**
	 * The empty placeholder shows when there are no groups; the adapter is built once with this
	 * activity, and later calls only notify it that the data changed.
	 */
	final void updateAnswerList() {
		if (answerGroups != null && answerGroups.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}

		if (answerAdapter == null) {
			answerAdapter = new AnswerAdapter(QuestionDetailActivity.this,
					QuestionDetailActivity.this);
			answerList.setAdapter(answerAdapter);
		} else {
			answerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Collecting runs on a QuestionActionThread after the loader is created.
	 */
	private void collectQuestion() {
		if (loader == null) {
			loader = new QuestionService(QuestionDetailActivity.this, handler);
		}

		QuestionActionThread questionAction = new QuestionActionThread(
				QuestionDetailActivity.this);
		questionAction.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			super.onBackPressed();
			break;
		case R.id.collection:
			collectQuestion();
			break;
		case R.id.tv_answer:
			// The answer button opens the answer screen for the signed-in user with isSelf true.
			openSendAnswer(AppSession.currentUser.userId, true);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_question_detail);

		// The handler is created before anything that may start a worker thread.
		handler = new QuestionDetailHandler(this);

		if (StringUtils.isNotBlank(AppSession.accountName)) {
			// A store is reopened only when none exists or its database name differs from the
			// account.
			if (answerCache == null
					|| !AppSession.accountName.equals(answerCache.getDbName())) {
				answerCache = new QuestionDao(this, AppSession.accountName);
			}
		}

		// Views are looked up before showQuestion and the bottom-bar check use them.
		initViews();

		if (getIntent() != null) {
			question = (Question) getIntent().getSerializableExtra("question");
			courseId = getIntent().getStringExtra("courseId");
		}
		
		// The bottom bar is hidden when the current user submitted the question. question must be
		// non-null here; the session account is reloaded first when the static user is missing.
		if (AppSession.currentUser == null) {
			AppSession.loadAccount(QuestionDetailActivity.this);
		}
		if (AppSession.currentUser.userId.equals(question.submituserId)) {
			bottomBar.setVisibility(View.GONE);
		} else {
			bottomBar.setVisibility(View.VISIBLE);
		}

		showQuestion();
		questionView.setFocusable(true);
		questionView.setFocusableInTouchMode(true);
		answerList.setOnItemClickListener(new QuestionItemClickListener(this));

		// Pull-to-refresh is enabled at both the top and the bottom of the scroll view.
		scrollView.setMode(Mode.BOTH);
		scrollView.setOnRefreshListener(new QuestionRefreshListener(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AppSession.currentUser == null) {
			AppSession.loadAccount(QuestionDetailActivity.this);
		}
		// Answers are refetched on every resume, including on return from the answer screen.
		progressBar.setVisibility(View.VISIBLE);
		loadAnswers();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
