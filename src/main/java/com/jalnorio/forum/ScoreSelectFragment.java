/*
 * Shows a user's scores in two swipeable pull-to-refresh lists: page 0 holds course type ids 1 and
 * 2, and page 1 holds ids 3 and 4. A worker thread posts the server's JSON reply to a Handler
 * built on the main thread. That Handler splits the scores, sorts them and installs fresh
 * ScoreAdapters. The two filter flags and the sort choice are kept in SharedPreferences named
 * after the account; the check boxes and the sort dialog write them, and onCreateView and
 * onScoresLoaded read them. When no filter flag is set, filterScores hands back the same list
 * object, so sorting mustScores or checkScores in place also reorders what an adapter shows.
 */
package com.jalnorio.forum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.adapter.PlanDetailAdapter;
import com.jalnorio.fzxxnew.adapter.SortAdapter;
import com.jalnorio.fzxxnew.domain.Score;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.DensityUtil;
import com.jalnorio.fzxxnew.course.HttpUtil;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

public class ScoreSelectFragment extends Fragment implements OnClickListener {

	private View rootView;

	private ViewPager viewPager;

	private ViewPagerAdapter pagerAdapter;

	private TextView mustScoreTab, checkScoreTab;
	PullToRefreshListView mustRefreshList, checkRefreshList;

	private ListView mustListView, checkListView;
	ScoreAdapter mustAdapter, checkAdapter;
	/**
	 * Reopened only when the logged-in account name differs from the database the current instance
	 * was opened for.
	 */
	com.jalnorio.fzxxnew.cache.ScoreDao scoreStore;

	Handler messageHandler;
	TextView emptyText;
	ProgressBar progressBar;
	ActionCallback selectCallback;
	/**
	 * Read from the "type" argument and sent to the server as the loginType form field.
	 */
	String scoreType;
	RelativeLayout filterPanel;
	private boolean filterOpen = false;

	View filterLayout;
	private Animation expandAnimation, collapseAnimation;

	private Dialog sortDialog;

	/**
	 * Filter flags: semesterOnly keeps rows whose getSemAct is "1", and failOnly keeps rows whose
	 * getSStatus is "0".
	 */
	boolean semesterOnly, failOnly;
	CheckBox sessionCheckBox, failCheckBox;
	/**
	 * Holds one of the SORT_* constants, which also equals the selected row position in the sort
	 * dialog.
	 */
	int sortType;
	SharedPreferences prefs;
	private List sortItems = new ArrayList();
	private ListView sortListView;
	SortAdapter sortAdapter;
	ArrayList mustScores = new ArrayList();
	ArrayList checkScores = new ArrayList();
	/**
	 * Stays null until the first non-null reply reaches onScoresLoaded, so the check box listeners
	 * skip refiltering before any load.
	 */
	ArrayList allScores;

	public ScoreSelectFragment() {
		// The default 4 is SORT_COURSE_NAME_ASC, which stays in effect when there is no account to
		// read preferences for.
		sortType = 4;
	}

	/**
	 * Adds 0.5 before truncating so positive values round to the nearest pixel; for example, 50dp
	 * at density 2.0 gives 100.5, which becomes 100.
	 */
	private int dpToPx(float dp) {
		float density = getResources().getDisplayMetrics().density;
		return (int) (density * dp + 0.5F);
	}

	/**
	 * Stores the type in the arguments bundle so it survives fragment re-creation; onCreate copies
	 * it back into scoreType.
	 */
	public static ScoreSelectFragment newInstance(String type) {
		ScoreSelectFragment f = new ScoreSelectFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scoreType = getArguments().getString("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Created here on the main thread, so messages sent from ScoreRefreshThread are handled on
		// the UI thread.
		messageHandler = new ScoreHandler2(this);
		semesterOnly = false;
		failOnly = false;
		// Preferences are read only for a non-blank account; otherwise prefs stays null and every
		// later preference write is skipped.
		if (StringUtils.isNotBlank(AppSession.accountName)) {

			if (scoreStore == null || !AppSession.accountName.equals(scoreStore.getDbName()))
				scoreStore = new com.jalnorio.fzxxnew.cache.ScoreDao(getActivity(), AppSession.accountName);

			prefs = getActivity().getSharedPreferences(AppSession.accountName, Context.MODE_PRIVATE);
			semesterOnly = prefs.getBoolean("semester", false);
			failOnly = prefs.getBoolean("fail", false);
			sortType = prefs.getInt("sortType", ScoreSelectFragment.SORT_COURSE_NAME_ASC);

		}
		initAnimations();

		// The inflated view and its listeners are kept across onCreateView calls, while the
		// handler, the flags and the animations are rebuilt on each call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_score_select, null);
			progressBar = (ProgressBar) rootView.findViewById(R.id.bar);
			filterPanel = (RelativeLayout) rootView.findViewById(R.id.rl_sx);
			viewPager = (ViewPager) rootView.findViewById(R.id.vp_score);
			mustScoreTab = (TextView) rootView.findViewById(R.id.tv_must_score);
			checkScoreTab = (TextView) rootView.findViewById(R.id.tv_check_score);
			emptyText = (TextView) rootView.findViewById(R.id.text);
			LinearLayout sx = (LinearLayout) rootView.findViewById(R.id.tv_sx);
			sx.setOnClickListener(this);
			arrowImage = (ImageView) rootView.findViewById(R.id.arrow);
			filterLayout = (View) rootView.findViewById(R.id.ll_sx);

			sessionCheckBox = (CheckBox) rootView.findViewById(R.id.cb_session);
			failCheckBox = (CheckBox) rootView.findViewById(R.id.cb_fail);

			// The saved states are applied before the listeners are attached, so restoring them
			// neither writes preferences nor refilters.
			sessionCheckBox.setChecked(semesterOnly);
			failCheckBox.setChecked(failOnly);
			sessionCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					semesterOnly = isChecked;
					if (prefs != null) {
						prefs.edit().putBoolean("semester", isChecked).commit();
					}

					// Each filter change returns the pager to the must-score page before the lists
					// are rebuilt.
					viewPager.setCurrentItem(0);
					if (mustScores != null && checkScores != null && allScores != null) {
						mustAdapter.setItems(filterScores(mustScores, semesterOnly, failOnly));
						sortScores(mustScores, sortType);
						checkAdapter.setItems(filterScores(checkScores, semesterOnly, failOnly));
						sortScores(checkScores, sortType);

						ScoreSelectFragment.this.mustAdapter.notifyDataSetChanged();
						ScoreSelectFragment.this.checkAdapter.notifyDataSetChanged();

					}
					// When the panel is open, the collapse animation's end listener hides the
					// layout; otherwise the layout is hidden at once.
					if (filterOpen) {
						filterLayout.startAnimation(collapseAnimation);
					} else {
						filterLayout.setVisibility(View.INVISIBLE);
					}

				}
			});
			failCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					failOnly = isChecked;
					if (prefs != null) {
						prefs.edit().putBoolean("fail", isChecked).commit();
					}

					viewPager.setCurrentItem(0);
					if (mustScores != null && checkScores != null && allScores != null) {
						mustAdapter.setItems(filterScores(mustScores, semesterOnly, failOnly));
						checkAdapter.setItems(filterScores(checkScores, semesterOnly, failOnly));

						ScoreSelectFragment.this.mustAdapter.notifyDataSetChanged();
						ScoreSelectFragment.this.checkAdapter.notifyDataSetChanged();

					}
					if (filterOpen) {
						filterLayout.startAnimation(collapseAnimation);
					} else {
						filterLayout.setVisibility(View.INVISIBLE);
					}

				}
			});
			TextView sort = (TextView) rootView.findViewById(R.id.tv_sort);

			ImageButton back = (ImageButton) rootView.findViewById(R.id.back);
			sx.setOnClickListener(this);
			sort.setOnClickListener(this);
			back.setOnClickListener(this);
			mustScoreTab.setOnClickListener(this);
			checkScoreTab.setOnClickListener(this);
			if (filterOpen) {
				filterLayout.setVisibility(View.VISIBLE);
			} else {
				filterLayout.setVisibility(View.INVISIBLE);
			}

			// Both pages are built in code. Their order in viewLists fixes page 0 as the must list
			// and page 1 as the check list, which onClick and ScorePageChangeListener rely on.
			mustRefreshList = new PullToRefreshListView(getActivity());
			checkRefreshList = new PullToRefreshListView(getActivity());
			mustRefreshList.setOnPullEventListener(new RefreshStateListener());
			mustRefreshList.setOnRefreshListener(new MustScoreRefreshListener());
			checkRefreshList.setOnPullEventListener(new CheckScorePullEventListener());
			checkRefreshList.setOnRefreshListener(new CheckScoreRefreshListener());

			mustListView = mustRefreshList.getRefreshableView();
			checkListView = checkRefreshList.getRefreshableView();
			mustListView.setDividerHeight(0);
			checkListView.setDividerHeight(0);

			// Loading starts before any adapter exists; onScoresLoaded attaches the adapters once
			// the reply arrives.
			progressBar.setVisibility(View.VISIBLE);
			refreshData();
			mustListView.setOnItemClickListener(new MustScoreItemClickListener());
			checkListView.setOnItemClickListener(new CheckScoreItemClickListener());

			List viewLists = new ArrayList();// 将要分页显示的View装入数组中
			viewLists.add(mustRefreshList);
			viewLists.add(checkRefreshList);

			// pager view
			pagerAdapter = new ViewPagerAdapter(this, viewLists);

			viewPager.setAdapter(pagerAdapter);

			viewPager.setOnPageChangeListener(new ScorePageChangeListener());

		} else {
			// Detaches the cached root from its old parent so the framework can add it to the new
			// container.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeAllViewsInLayout();
			}
		}
		return rootView;
	}

	/**
	 * These values match the row order of the sort dialog, so a clicked position is stored
	 * directly as sortType.
	 */
	final static int SORT_TOTAL_DESC = 0;
	final static int SORT_TOTAL_ASC = 1;
	final static int SORT_CREDIT_DESC = 2;
	final static int SORT_CREDIT_ASC = 3;
	final static int SORT_COURSE_NAME_ASC = 4;

	/**
	 * Builds a new list only when a flag is set. For example, rows with (semAct, status) of (1,0),
	 * (1,1) and (0,0) give (1,0) and (0,0) for fail only, (1,0) and (1,1) for semester only, and
	 * just (1,0) for both flags.
	 */
	final ArrayList filterScores(ArrayList scores, boolean semesterOnly, boolean failOnly) {

		ArrayList selectedScores = new ArrayList();
		if (semesterOnly || failOnly) {
			if (!semesterOnly && failOnly) {
				for (Object o : scores) {
					Score course = (Score) o;
					if ("0".equals(course.getSStatus())) {
						selectedScores.add(course);
					}
				}
			} else if (semesterOnly && !failOnly) {
				for (Object o : scores) {
					Score course = (Score) o;
					if ("1".equals(course.getSemAct())) {
						selectedScores.add(course);
					}
				}
			} else {
				for (Object o : scores) {
					Score course = (Score) o;
					if ("1".equals(course.getSemAct()) && "0".equals(course.getSStatus())) {
						selectedScores.add(course);
					}
				}
			}
			return selectedScores;
		} else {
			return scores;
		}
	}

	/**
	 * Sorts the given list in place and returns that same list; an unknown type leaves the order
	 * unchanged.
	 */
	private ArrayList sortScores(ArrayList scores, int sortType) {
		switch (sortType) {
		case SORT_TOTAL_DESC:
			Collections.sort(scores, new ScoreTotalComparator());
			break;
		case SORT_TOTAL_ASC:
			Collections.sort(scores, new ScoreTotalAscComparator());
			break;
		case SORT_CREDIT_DESC:
			Collections.sort(scores, new CreditDescComparator());
			break;
		case SORT_CREDIT_ASC:
			Collections.sort(scores, new CreditComparator());
			break;
		case SORT_COURSE_NAME_ASC:
			Collections.sort(scores, new CourseNameComparator());
			break;
		default:
			break;
		}
		return scores;
	}

	/**
	 * Runs on the worker thread and reports only through the handler. It posts 7 for an empty
	 * reply, 0 with the parsed list, or 4 on any exception. Case 4 replaces msg.obj with a
	 * resource string, so the text built in these catches is never displayed.
	 */
	private void requestScores(Context context, String type) {
		List nameValuePairs = new ArrayList();
		NameValuePair n1 = new BasicNameValuePair("loginType", type);

		nameValuePairs.add(n1);

		try {
			String url = ServerUrls.courseScoreUrl;
			String result = HttpUtil.sendFormRequest(url, nameValuePairs, context, true);

			AppLog.info("ScoreSelectFragment", "result:" + result);
			if (result.equals("{}") || StringUtils.isBlank(result)) {
				Message msg = Message.obtain();
				msg.what = 7;
				messageHandler.sendMessage(msg);

			} else {

				if (StringUtils.isNotBlank(result)) {

					// The TypeReference keeps the generic element type, so fastjson builds Score
					// objects instead of generic JSON objects.
					ArrayList scoreList = (ArrayList) JSON.parseObject(result,
							new TypeReference<ArrayList<Score>>() {
							});
					Message msg = Message.obtain();
					msg.what = 0;
					msg.obj = scoreList;
					messageHandler.sendMessage(msg);

				}

			}
		} catch (ConnectTimeoutException e) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = "连接超时，请稍后重试";
			messageHandler.sendMessage(msg);
		}catch (SocketTimeoutException e) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = "连接超时，请稍后重试";
			messageHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 4;
			msg.obj = "连接超时，请稍后重试" + e.toString();
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Opens a dialog titled with the course name that lists the score's plan details. It is sized
	 * to 90% of the screen width, so a 1080-pixel-wide screen gives 972 pixels.
	 */
	private void showTeachPlan(Score curScore) {
		Context context = getActivity();
		final Dialog dialog = new Dialog(context, R.style.dialog);

		View view = View.inflate(context, R.layout.dialog_teach_plan, null);
		TextView tvCname = (TextView) view.findViewById(R.id.tv_cname);
		ListView listView = (ListView) view.findViewById(R.id.lv_plan);
		PlanDetailAdapter adapter = new PlanDetailAdapter(context, curScore.getSInfo());
		tvCname.setText(curScore.getCName());
		listView.setAdapter(adapter);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		DisplayMetrics d = new DisplayMetrics(); // 获取屏幕宽、高用
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(d);
		p.width = (int) (d.widthPixels * 0.9); // 宽度设置为屏幕的0.9
		p.alpha = 1.0f; // 设置本身透明度
		dialogWindow.setAttributes(p);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	class MustScoreItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			// Click positions count the pull-to-refresh header row, so the adapter index is one
			// less than the position.
			Score curScore = (Score) mustAdapter.getItem(position - 1);
			showTeachPlan(curScore);
		}
	}

	class CheckScoreItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			Score curScore = (Score) checkAdapter.getItem(position - 1);
			showTeachPlan(curScore);
		}
	}

	class ScoreHandler2 extends Handler {
		WeakReference mFragment;

		ScoreHandler2(ScoreSelectFragment fragment) {
			mFragment = new WeakReference(fragment);
		}

		/**
		 * Every code except 0 needs an attached fragment for toasts and resource strings, so those
		 * messages are dropped once the fragment is detached.
		 */
		@Override
		public void handleMessage(Message msg) {
			// Only the scores are kept once the fragment has left its activity: the toasts and
			// texts of the other codes need it.
			if (msg.what != 0 && !isAdded())
				return;
			switch (msg.what) {
			case 0:
				ArrayList scores = (ArrayList) msg.obj;
				onScoresLoaded(scores);
				break;
			// Expects msg.obj to be an Integer count and refilters and re-sorts both pages only
			// when the count is positive.
			case 3:
				Toast.makeText(getActivity(), "更新成功", Toast.LENGTH_LONG).show();
				int size = (Integer) msg.obj;
				if (mustAdapter != null && checkAdapter != null && size > 0) {
					mustAdapter.setItems(filterScores(mustScores, semesterOnly, failOnly));
					ScoreSelectFragment.this.sortScores(mustScores, sortType);
					ScoreSelectFragment.this.sortScores(checkScores, sortType);

					checkAdapter.setItems(filterScores(checkScores, semesterOnly, failOnly));
					mustAdapter.notifyDataSetChanged();
					checkAdapter.notifyDataSetChanged();

				}
				break;
			// The sender's text is ignored, and the localized timeout string is shown instead.
			case 4:
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
				msg.obj = getString(R.string.network_timeout);
				Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 5:
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
				Toast.makeText(getActivity(), "更新数据出错：" + msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			// Code 6 is accepted and deliberately ignored.
			case 6:
				break;
			case 7:
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
				Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_LONG).show();
				break;
			case 8:
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
				Toast.makeText(getActivity(), getString(R.string.score_null), Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}

		}
	}

	/**
	 * A null list is ignored. Types other than 1 to 4 land in neither page but stay in allScores;
	 * for example, ids 1, 3 and 5 give one must row and one check row and drop the third from both
	 * pages.
	 */
	void onScoresLoaded(final ArrayList scores) {
		if (scores != null) {
			allScores = scores;
			if (scores.size() > 0) {
				mustScores = new ArrayList();
				checkScores = new ArrayList();
				for (Object o : scores) {
					Score score = (Score) o;
					if ("1".equals(score.getCTypeId()) || "2".equals(score.getCTypeId())) {
						mustScores.add(score);
					} else if ("3".equals(score.getCTypeId()) || "4".equals(score.getCTypeId())) {
						checkScores.add(score);
					}
				}
                // The empty text follows only the page that is currently visible; the page-change
                // listener updates it on later swipes.
                if(viewPager.getCurrentItem() == 0 && mustScores.size()<=0){
                	emptyText.setVisibility(View.VISIBLE);
                } else if(viewPager.getCurrentItem() == 1 && checkScores.size()<=0) {
                	emptyText.setVisibility(View.VISIBLE);
                } else {
                	emptyText.setVisibility(View.GONE);
                }
				// The sort type is re-read from preferences so a load uses the last saved choice.
				if (prefs != null) {
					sortType = prefs.getInt("sortType", ScoreSelectFragment.SORT_COURSE_NAME_ASC);
				}
				sortScores(mustScores, sortType);
				sortScores(checkScores, sortType);
				// Adapters are replaced only while an activity is attached, because they need it
				// as a context.
				if (getActivity() != null) {
					mustAdapter = new ScoreAdapter(this, getActivity(), filterScores(mustScores, semesterOnly, failOnly));
					checkAdapter = new ScoreAdapter(this, getActivity(), filterScores(checkScores, semesterOnly, failOnly));
					mustListView.setAdapter(mustAdapter);
					checkListView.setAdapter(checkAdapter);
				}
			} else {
				// An empty reply clears both page lists, and both adapters are given the empty
				// reply list itself.
				mustScores.removeAll(mustScores);
				checkScores.removeAll(checkScores);
                emptyText.setVisibility(View.VISIBLE);
                if (getActivity() != null) {

					mustAdapter = new ScoreAdapter(this, getActivity(), scores);
					checkAdapter = new ScoreAdapter(this, getActivity(), scores);
					mustListView.setAdapter(mustAdapter);
					checkListView.setAdapter(checkAdapter);
				}

			}

		}
	}

	/**
	 * Builds the dialog and its five rows only once, so repeated opens do not duplicate the rows.
	 * The window is pinned to the top, 60% of the screen high and 90% wide.
	 */
	private void showSortDialog() {
		if (sortDialog == null) {
			sortDialog = new Dialog(getActivity(), R.style.dialog);

			View view = View.inflate(getActivity(), R.layout.sort_dialog, null);
			sortDialog.setContentView(view);
			sortListView = (ListView) view.findViewById(R.id.list);
			sortItems.add("成绩由高到低");
			sortItems.add("成绩由低到高");
			sortItems.add("学分由高到低");
			sortItems.add("学分由低到高");
			sortItems.add("按课程名排序");
			sortAdapter = new SortAdapter(getActivity(), sortItems);
			sortAdapter.setSelectedPosition(sortType);
			sortListView.setAdapter(sortAdapter);
			sortListView.setOnItemClickListener(new SortDialogItemClickListener());
			Window dialogWindow = sortDialog.getWindow();
			dialogWindow.setGravity(Gravity.TOP);
			WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			DisplayMetrics d = new DisplayMetrics(); // 获取屏幕宽、高用
			((Activity) getActivity()).getWindowManager().getDefaultDisplay().getMetrics(d);
			p.height = (int) (d.heightPixels * 0.6);
			p.width = (int) (d.widthPixels * 0.9); // 宽度设置为屏幕的0.9
			p.alpha = 1.0f; // 设置本身透明度
			// With TOP gravity, y is the offset from the top edge, so the dialog starts 50dp down.
			p.y = dpToPx(50);
			dialogWindow.setAttributes(p);
			sortDialog.setCanceledOnTouchOutside(true);
		}
		sortDialog.show();
	}

	/**
	 * Choosing the current row only dismisses the dialog. Otherwise the choice is saved, both
	 * lists are sorted in place and the adapters are notified, which reorders any adapter that
	 * holds those same lists.
	 */
	class SortDialogItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {

			sortAdapter.setSelectedPosition(position);
			if (sortType != position) {
				sortType = position;
				if (prefs != null) {
					prefs.edit().putInt("sortType", position).commit();
				}

				sortScores(mustScores, sortType);
				sortScores(checkScores, sortType);

				if (mustAdapter != null && checkAdapter != null) {
					mustAdapter.notifyDataSetChanged();
					checkAdapter.notifyDataSetChanged();
				}
			}
			sortDialog.dismiss();

		}
	}

	private ImageView arrowImage;

	/**
	 * When the expand animation ends, the panel is moved to a 125dp top margin and its animation
	 * is cleared so the new layout position takes over; collapsing uses 35dp instead.
	 */
	class ExpandFilterAnimationListener implements AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			animation.setFillAfter(true);
			filterLayout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, DensityUtil.dip2px(getActivity(), 125), 0, 0);
			filterPanel.setLayoutParams(layoutParams);
			filterPanel.clearAnimation();

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {
			filterLayout.setVisibility(View.VISIBLE);

		}
	}

	class CollapseFilterAnimationListener implements AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			animation.setFillAfter(true);
			filterLayout.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, DensityUtil.dip2px(getActivity(), 35), 0, 0);
			filterPanel.setLayoutParams(layoutParams);
			filterPanel.clearAnimation();

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * Both animations are reloaded on each onCreateView call and drive filterPanel through the two
	 * listener classes above.
	 */
	private void initAnimations() {
		expandAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.top_down);
		collapseAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.top_up);
		expandAnimation.setAnimationListener(new ExpandFilterAnimationListener());
		collapseAnimation.setAnimationListener(new CollapseFilterAnimationListener());
	}

	/**
	 * Stamps the current date and time as the last-updated label, then reloads from the server.
	 */
	class MustScoreRefreshListener implements PullToRefreshBase.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			refreshData();
		}
	}

	/**
	 * Hides the empty-page text while the check list is being pulled or is refreshing.
	 */
	class CheckScorePullEventListener implements PullToRefreshBase.OnPullEventListener {

		@Override
		public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state,
				PullToRefreshBase.Mode direction) {
			switch (state) {
			case PULL_TO_REFRESH:

				emptyText.setVisibility(View.GONE);

				break;
			case RELEASE_TO_REFRESH:

				emptyText.setVisibility(View.GONE);

				break;
			case REFRESHING:

				emptyText.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	}

	class CheckScoreRefreshListener implements PullToRefreshBase.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			refreshData();
		}
	}

	/**
	 * Each call starts a new thread, so overlapping refreshes each post their own result to the
	 * handler.
	 */
	final void refreshData() {
		ScoreRefreshThread scoreQueryThread = new ScoreRefreshThread();
		scoreQueryThread.start();
	}

	/**
	 * Closes the panel without animation, applying the same 35dp margin as the collapse
	 * animation's end.
	 */
	public void hideFilterPanel() {
		filterOpen = false;
		if (filterLayout != null) {
			filterLayout.setVisibility(View.INVISIBLE);
		}
		if (filterPanel != null) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) filterPanel.getLayoutParams();
			if (getActivity() != null)
				layoutParams.setMargins(0, DensityUtil.dip2px(getActivity(), 35), 0, 0);
			filterPanel.setLayoutParams(layoutParams);
		}
	}

	public void setSelectCallback(ActionCallback selectCallback) {
		this.selectCallback = selectCallback;
	}

	/**
	 * Accepts an optional sign and digits, with an optional fraction or a bare fraction. For
	 * example, "85", "-3", "+1.5" and ".5" match, while "", "A" and "85%" do not.
	 */
	public boolean isNumeric(String str) {
		// The pattern is compiled again on every call, including each comparison made during a
		// sort.
		Pattern pattern = Pattern.compile("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$");
		return pattern.matcher(str).matches();
	}

	/**
	 * The tab clicks switch pages, and the page-change listener then restyles the tabs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sort:
			showSortDialog();
			break;
		case R.id.tv_check_score:
			viewPager.setCurrentItem(1);
			break;
		case R.id.tv_must_score:
			viewPager.setCurrentItem(0);
			break;
		case R.id.back:
			// Back first closes an open sort dialog; only when no dialog is showing does it hide
			// the filter and notify the callback.
			if (sortDialog != null && sortDialog.isShowing()) {
				sortDialog.dismiss();
			} else {
				if (selectCallback != null) {
					filterLayout.setVisibility(View.INVISIBLE);
					selectCallback.onAction();
				}

			}
			break;
		case R.id.tv_sx:
			// The toggle only starts an animation on filterPanel; the animation listeners then set
			// filterLayout's visibility and the panel margin.
			filterOpen = !filterOpen;
			if (filterOpen) {
				filterPanel.startAnimation(expandAnimation);
			} else {
				filterPanel.startAnimation(collapseAnimation);
			}

			break;
		}

	}

	/**
	 * Sorts by total, highest first, comparing the parsed numbers. Numeric totals come before
	 * non-numeric ones, and two non-numeric totals compare equal.
	 */
	class ScoreTotalComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			Score score1 = (Score) lhs;
			Score score2 = (Score) rhs;
			String str1 = score1.getSTotal();
			String str2 = score2.getSTotal();

			boolean b1 = isNumeric(str1);
			boolean b2 = isNumeric(str2);

			if ((b1 && b2)) {
				// The arguments are swapped to sort highest first; for 90 and 75 this computes
				// compare(75, 90), which is -1, so 90 comes first.
				return Double.compare(Double.parseDouble(str2), Double.parseDouble(str1));
			} else if (b1 && !b2) {
				return -1;
			} else if (!b1 && b2) {
				return 1;
			} else {
				return 0;
			}

		}
	}

	/**
	 * Sorts by total, lowest first, with non-numeric totals placed before numeric ones; for "75",
	 * "A" and "60" the order is "A", "60", "75".
	 */
	class ScoreTotalAscComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			Score score1 = (Score) lhs;
			Score score2 = (Score) rhs;
			String str1 = score1.getSTotal();
			String str2 = score2.getSTotal();

			boolean b1 = isNumeric(str1);
			boolean b2 = isNumeric(str2);

			if ((b1 && b2)) {
				return Double.compare(Double.parseDouble(str1), Double.parseDouble(str2));
			} else if (b1 && !b2) {
				return 1;
			} else if (!b1 && b2) {
				return -1;
			} else {
				return 0;
			}

		}
	}

	/**
	 * Sorts by credit ascending. If either value fails to parse, the pair compares equal and keeps
	 * its relative order, because Collections.sort is stable.
	 */
	class CreditComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			Score score1 = (Score) lhs;
			Score score2 = (Score) rhs;
			String str1 = score1.getCredit();
			String str2 = score2.getCredit();
			try {
				double x = Double.parseDouble(str1);
				double y = Double.parseDouble(str2);
				if (x < y) {
					return -1;
				} else if (x == y) {
					return 0;
				} else {
					return 1;
				}
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	/**
	 * Parses in reverse order to sort highest credit first; for 2 and 3.5, x is 3.5 and y is 2, so
	 * the result is 1 and 3.5 comes first. Values that fail to parse compare equal.
	 */
	class CreditDescComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			Score score1 = (Score) lhs;
			Score score2 = (Score) rhs;
			String str1 = score1.getCredit();
			String str2 = score2.getCredit();
			try {
				double x = Double.parseDouble(str2);
				double y = Double.parseDouble(str1);
				if (x < y) {
					return -1;
				} else if (x == y) {
					return 0;
				} else {
					return 1;
				}
			} catch (NumberFormatException e) {
				return 0;
			}

		}
	}

	/**
	 * Orders names by String.compareTo, which compares UTF-16 code units rather than using locale
	 * collation.
	 */
	class CourseNameComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			Score score1 = (Score) lhs;
			Score score2 = (Score) rhs;
			String str1 = score1.getCName();
			String str2 = score2.getCName();
			try {
				return str1.compareTo(str2);
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	/**
	 * Highlights the selected tab and shows the empty text when that page's list is null or empty.
	 */
	class ScorePageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {
			// 重置按钮背景
			if (index == 0) {
             if(mustScores!=null){
            	 if(mustScores.size()<=0){
         			emptyText.setVisibility(View.VISIBLE);
         		} else {
         			emptyText.setVisibility(View.GONE);
         		}
             } else{
            	 emptyText.setVisibility(View.VISIBLE);
             }
				mustScoreTab.setBackgroundResource(R.drawable.servicetab2);
				mustScoreTab.setTextColor(Color.WHITE);
				checkScoreTab.setBackgroundResource(R.drawable.servicetab1);
				checkScoreTab.setTextColor(Color.BLACK);
			} else if (index == 1) {
				checkScoreTab.setBackgroundResource(R.drawable.servicetab2);
				checkScoreTab.setTextColor(Color.WHITE);
				mustScoreTab.setBackgroundResource(R.drawable.servicetab1);
				mustScoreTab.setTextColor(Color.BLACK);
				if(checkScores!=null){
            	 if(checkScores.size()<=0){
         			emptyText.setVisibility(View.VISIBLE);
         		} else {
         			emptyText.setVisibility(View.GONE);
         		}
             } else{
            	 emptyText.setVisibility(View.VISIBLE);
             }

			}

		}
	}

	/**
	 * Pull events on the must list are accepted and ignored.
	 */
	class RefreshStateListener implements PullToRefreshBase.OnPullEventListener {

		@Override
		public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state,
				PullToRefreshBase.Mode direction) {
		}
	}

	/**
	 * getActivity() is read when the thread runs, not when it is created.
	 */
	private class ScoreRefreshThread extends Thread {

		@Override
		public void run() {
			requestScores(getActivity(), scoreType);
		}
	}

	/**
	 * Ends the analytics page record that onResume starts, so the two calls stay paired.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ScoreSelectFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ScoreSelectFragment");
	}
}
