/*
 * Runs the download manager screen for course transfers. onCreate reads the 3G setting and storage
 * path, builds the lists from AppSession.sessionInfo through refreshCourses and schedules a
 * DownloadProgressTask, while numbered messages to the DownloadHandler drive redraws. courseList
 * and courseGroups are parallel: entry i of courseGroups holds the path items of course i, filled
 * by loadPaths from a paths.xml on the local web server. A menu starts or pauses every unfinished
 * transfer, and an edit mode selects courses for CourseDeleter, keeping selection both in
 * selectedCourses and in each CourseInfo's finished flag.
 */
package com.jalnorio.fzxxnew;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.TorStat;
import com.jalnorio.WebServerManager;
import com.jalnorio.fzxxnew.adapter.DownloadManageAdapter;
import com.jalnorio.fzxxnew.cache.ChildTorDbUtil;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.CourseController;
import com.jalnorio.fzxxnew.course.CourseDeleter;
import com.jalnorio.fzxxnew.course.CourseInfo;
import com.jalnorio.fzxxnew.course.CourseXmlHandler2;
import com.jalnorio.fzxxnew.course.DensityUtil;
import com.jalnorio.fzxxnew.course.HttpUtil;
import com.jalnorio.ims.PageFetcher;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DownloadManagerActivityNew extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Gets numbered messages: refreshCourses and loadPaths send 1 after changing the lists,
	 * pauseAllDownloads sends 88, and a failed paths.xml parse sends 10 with the exception text.
	 */
	Handler handler;

	private LinearLayout menuLayout;
	private TextView allStartButton;
	private TextView allPauseButton;
	private TextView deleteButton;
	TextView deleteSelectButton;
	private TextView menuToggleView;
	private TextView selectAllButton;
	private RelativeLayout bottomLayout;
	private LinearLayout bottomButtons;
	/**
	 * Overwritten in onCreate from the allowPush preferences; while false, startAllDownloads
	 * refuses to run when the network type is 2.
	 */
	private boolean allow3G = true;
	/**
	 * Whether the drop-down menu is open; setEditMode and the menu buttons use it to decide
	 * whether start, pause and delete are clickable and act.
	 */
	private boolean menuShown = false;
	private ScaleAnimation showMenuAnimation;
	private ScaleAnimation hideMenuAnimation;
	private AlphaAnimation fadeInAnimation;
	TextView usedSpaceText;
	TextView freeSpaceText;
	ProgressBar loadingBar;
	/**
	 * True while the user selects courses to delete; the back button and the back key leave this
	 * mode before they close the screen.
	 */
	boolean editing = false;
	/**
	 * Holds the selected CourseInfo objects, not the wrapping maps from courseList; each one also
	 * has finished set to true while selected.
	 */
	ArrayList selectedCourses = new ArrayList();
	private int counter = 0;
	boolean loadingEnabled = true;
	private boolean pausedState = false;
	private boolean resumedState = false;
	TextView emptyView;
	private String storagePath;

	/**
	 * Returns free space on the chosen storage as text, or null if StatFs fails. Example:
	 * 4096-byte blocks and 524288 free blocks give 2147483648 bytes, which is 2048 MB, above 1024,
	 * so it prints "2.00G"; 300 MB prints "300.00MB".
	 */
	final String getAvailableSpace() {
		String space = null;

		try {
			DecimalFormat decimalFormat = new DecimalFormat("######0.00");
			File path = null;
			// storagePath comes from the Settings preferences with "" as default, and an empty
			// value means external storage.
			if (storagePath.isEmpty()) {
				path = Environment.getExternalStorageDirectory();
			} else {
				path = new File(storagePath);
			}
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// The product is taken in long arithmetic before the division by 1048576.0 turns it
			// into megabytes.
			double freeSpaceMB = blockSize * availableBlocks / 1048576.0;

			if (freeSpaceMB > 1024) {
				space = decimalFormat.format(freeSpaceMB / 1024) + "G";
			} else {
				space = decimalFormat.format(freeSpaceMB) + "MB";
			}
		} catch (Exception e) {

		}

		return space;

	}

	ProgressBar spaceBar;
	private String prefsName = "Settings";

	/**
	 * Reads a string from the private Settings preferences, giving "" when the key is missing.
	 */
	private String getPrefString(String key) {
		return getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(
				key, "");
	}

	/**
	 * Fetches paths.xml for the course from the local web server on the nginx port, parses it with
	 * CourseXmlHandler2 into the paths list, stores that list at the given position of
	 * courseGroups and records each item's key in ChildTorDbUtil. An empty response still replaces
	 * the group, with an empty list.
	 */
	final void loadPaths(CourseInfo ci, int position) {
		String URL = "http://127.0.0.1:"
				+ WebServerManager.getNginxPort()
				+ "/WHATYP2PDATA/wats/"
				+ ci.courseName + "/paths.xml";
		String xml = PageFetcher.fetchTextOrEmpty(URL);

		ArrayList paths = new ArrayList();

		if (xml.length() > 0) {
			try {

				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				XMLReader xmlReader = parser.getXMLReader();
				try {
					// CourseXmlHandler2 matches element names by localName, which only a
					// namespace-aware reader fills in.
					xmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
					xmlReader.setFeature(
							"http://xml.org/sax/features/external-general-entities",
							false);
					xmlReader.setFeature(
							"http://xml.org/sax/features/external-parameter-entities",
							false);
				} catch (Exception ignored) {
					// parser does not support these features
				}
				CourseXmlHandler2 orderXmlHandler = new CourseXmlHandler2(
						paths, ci);

				xmlReader.setContentHandler(orderXmlHandler);

				InputSource inputSource = new InputSource(
						new ByteArrayInputStream(xml.getBytes()));

				xmlReader.parse(inputSource);

				orderXmlHandler.getDefaultText();

			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 10;
				msg.obj = e.toString();

				handler.sendMessage(msg);
			}

		}

		// position must already exist in courseGroups, since set does not grow the list;
		// refreshCourses adds one empty group per course so the indices match courseList.
		courseGroups.set(position, paths);
		handler.sendEmptyMessage(1);
		int N = paths.size();
		if (N > 0) {
			ChildTorDbUtil torDbUtil = com.jalnorio.fzxxnew.cache.ChildTorDbUtil
					.getInstance(this);

			// The database is opened once for all items and closed after the loop.
			torDbUtil.open();
			for (int i = 0; i < N; i++) {
				LinkedHashMap<String, CourseInfo> pathItem = (LinkedHashMap<String, CourseInfo>) paths
						.get(i);
				CourseInfo coursePath = (CourseInfo) pathItem.get("course");
				String torKey = coursePath.torKey;
				// The key is cut at the first ".wat", so "lesson1.wat" is stored as "lesson1"; a
				// key that starts with ".wat" or lacks it is stored unchanged.
				int index = torKey.indexOf(".wat");
				if (index > 0) {

					torKey = torKey.substring(0, index);

				}
				torDbUtil.addTor(torKey);
			}
			torDbUtil.close();
		}
	}

	/**
	 * Starts a StartDownloadThread for the course at this position only when its stat reports
	 * percentDone of 1.0 or more; a null or unfinished stat does nothing.
	 */
	final void checkCompletedDownload(CourseInfo ci, int position,
			TorStat stat) {
		if (stat != null && (stat.percentDone >= 1.0)) {
			StartDownloadThread startThread = new StartDownloadThread(this, ci, position);

			startThread.start();
		}
	}

	/**
	 * Rebuilds the bottom bar and menu for the given mode from current state, so it is also called
	 * after each selection change to refresh the labels. The start, pause and delete buttons are
	 * clickable only while the menu is open, whatever the mode.
	 */
	void setEditMode(boolean mode) {
		if (menuShown) {
			deleteButton.setClickable(true);
			allPauseButton.setClickable(true);
			allStartButton.setClickable(true);
		} else {
			deleteButton.setClickable(false);
			allPauseButton.setClickable(false);
			allStartButton.setClickable(false);
		}

		if (mode) {

			menuLayout.setVisibility(View.GONE);
			menuToggleView.setVisibility(View.GONE);
			selectAllButton.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLayout
					.getLayoutParams();
			// Edit mode sets the bottom bar to 44 dp, and normal mode sets it back to 22 dp.
			params.height = DensityUtil.dip2px(this, 44);
			bottomLayout.setLayoutParams(params);
			spaceBar.setVisibility(View.GONE);
			bottomButtons.setVisibility(View.GONE);
			deleteSelectButton.setVisibility(View.VISIBLE);
			// Labels follow the selection: with 2 of 3 courses selected the button reads "delete
			// selected (2)" and the other "select all"; with 3 of 3 it reads "deselect all"; with
			// none the button reads "exit editing".
			if (this.selectedCourses.size() > 0) {
				deleteSelectButton.setText("删除选中(" + selectedCourses.size()
						+ ")");
			} else {
				deleteSelectButton.setText("退出编辑");
			}
			if (selectedCourses.size() == courseList.size()) {
				selectAllButton.setText("全不选");
			} else {
				selectAllButton.setText("全选");
			}
			if (downloadAdapter != null) {
				downloadAdapter.setSelectMode(mode);

			}
		} else {
			menuLayout.setVisibility(View.GONE);
			menuToggleView.setVisibility(View.VISIBLE);
			selectAllButton.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLayout
					.getLayoutParams();
			params.height = DensityUtil.dip2px(this, 22);
			bottomLayout.setLayoutParams(params);
			spaceBar.setVisibility(View.VISIBLE);
			bottomButtons.setVisibility(View.VISIBLE);
			deleteSelectButton.setVisibility(View.GONE);
			if (downloadAdapter != null) {
				downloadAdapter.setSelectMode(mode);

			}

		}

		// With no courses the menu toggle, select-all and menu are hidden whatever the mode.
		if (courseList.size() <= 0 || courseGroups.size() <= 0) {
			menuToggleView.setVisibility(View.GONE);
			selectAllButton.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);

		}

	}

	/**
	 * Works like getAvailableSpace but counts used blocks, total minus available; returns null if
	 * StatFs fails.
	 */
	final String getUsedSpace() {
		String space = null;
		try {
			DecimalFormat decimalFormat = new DecimalFormat("######0.00");
			File path = null;
			if (storagePath.isEmpty()) {
				path = Environment.getExternalStorageDirectory();
			} else {
				path = new File(storagePath);
			}
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			long availableBlocks = stat.getAvailableBlocks();
			double usedSpaceMB = blockSize * (totalBlocks - availableBlocks)
					/ 1048576.0;

			if (usedSpaceMB > 1024) {
				space = decimalFormat.format(usedSpaceMB / 1024) + "G";
			} else {
				space = decimalFormat.format(usedSpaceMB) + "MB";
			}
		} catch (Exception e) {
		}

		return space;

	}

	/**
	 * Returns used space as a percentage, or -1 if StatFs fails. Example: 1000 blocks with 250
	 * available gives 750 * 100 / 1000.0 = 75.0.
	 */
	final float getUsedPercent() {
		float percent = -1.0f;
		try {

			File path = null;
			if (storagePath.isEmpty()) {
				path = Environment.getExternalStorageDirectory();
			} else {
				path = new File(storagePath);
			}
			StatFs stat = new StatFs(path.getPath());

			long availableBlocks = stat.getAvailableBlocks();
			long totalBlocks = stat.getBlockCount();
			percent = (float) ((totalBlocks - availableBlocks) * 100 / (totalBlocks * 1.0));

		} catch (Exception e) {
		}

		return percent;

	}

	/**
	 * Parallel to courseList: the list at index i holds the path items of course i, each a map
	 * with its CourseInfo under "course".
	 */
	ArrayList courseGroups = new ArrayList();
	/**
	 * Each entry is a map with the CourseInfo under "course" and "f" under "select".
	 */
	ArrayList courseList = new ArrayList();
	DownloadManageAdapter downloadAdapter;

	/**
	 * Rebuilds courseList and courseGroups only when the session's course set changed: equal sizes
	 * and every listed key present in the session map count as unchanged. Example: the same three
	 * keys in a different order leave the lists alone.
	 */
	private boolean refreshCourses() {
		LinkedHashMap courseHashMap = AppSession.sessionInfo.getCourses();

		boolean equals = false;
		if (courseHashMap.size() == courseList.size()) {
			equals = true;
			int num = courseList.size();
			for (int i = 0; i < num; i++) {
				LinkedHashMap<String, CourseInfo> courseItem = (LinkedHashMap<String, CourseInfo>) courseList
						.get(i);
				CourseInfo ci = courseItem.get("course");
				if (!courseHashMap.containsKey(ci.key)) {
					equals = false;
					break;
				}
			}

		}

		if (!equals) {
			Iterator iterator = courseHashMap.entrySet().iterator();
			this.courseList.clear();
			// Each old path list is emptied before removal, so any other holder of those list
			// objects also sees it empty.
			while (!courseGroups.isEmpty()) {
				ArrayList paths = (ArrayList) courseGroups.get(0);
				paths.clear();
				courseGroups.remove(0);
			}
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				CourseInfo ci = (CourseInfo) entry.getValue();

				// Courses whose torKey is "local" are left out of both lists.
				if (ci.torKey != null && ci.torKey.equals("local")) {
					continue;

				}
				{
					LinkedHashMap course = new LinkedHashMap();
					course.put("course", ci);
					course.put("select", "f");
					courseList.add(course);
					ArrayList paths = new ArrayList();
					courseGroups.add(paths);
					// Only courses whose name contains "_wats" are checked for a finished
					// transfer, and the position passed is the index just appended.
					if (ci.courseName.contains("_wats")) {
						TorStat stat = AppSession.sessionInfo
								.getTorStat(ci.torKey);
						checkCompletedDownload(ci, courseList.size() - 1, stat);
					}

				}

			}
			handler.sendEmptyMessage(1);

		}

		// true when the course list was rebuilt
		return !equals;
	}

	/**
	 * Both menu animations scale vertically from the top edge over 300 ms and keep their end
	 * state.
	 */
	private void initAnimations() {
		// Initialize animations
		fadeInAnimation = new AlphaAnimation(0.2f, 1.0f);
		fadeInAnimation.setDuration(1000);
		showMenuAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		showMenuAnimation.setDuration(300);

		showMenuAnimation.setFillAfter(true);
		hideMenuAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		hideMenuAnimation.setDuration(300);
		hideMenuAnimation.setFillAfter(true);
	}

	private void findViews() {
		ImageButton backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		menuToggleView = (TextView) findViewById(R.id.tv_high);
		menuToggleView.setOnClickListener(this);
		menuLayout = (LinearLayout) findViewById(R.id.ll_download_menu);

		allStartButton = (TextView) findViewById(R.id.tv_allstart);
		allStartButton.setOnClickListener(this);
		allPauseButton = (TextView) findViewById(R.id.tv_allpause);
		allPauseButton.setOnClickListener(this);
		deleteButton = (TextView) findViewById(R.id.tv_delete);
		deleteButton.setOnClickListener(this);
		downloadList = (ListView) findViewById(R.id.lv_download);

		deleteSelectButton = (TextView) findViewById(R.id.tv_delete_select);
		deleteSelectButton.setOnClickListener(this);

		spaceBar = (ProgressBar) findViewById(R.id.pb_space);
		loadingBar = (ProgressBar) findViewById(R.id.bar);
		emptyView = (TextView) findViewById(R.id.tv_none);
		selectAllButton = (TextView) findViewById(R.id.tv_all);
		selectAllButton.setOnClickListener(this);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
		bottomButtons = (LinearLayout) findViewById(R.id.ll_bottom);
		usedSpaceText = (TextView) findViewById(R.id.use);
		freeSpaceText = (TextView) findViewById(R.id.left);

	}

	/**
	 * The handler and session must exist before refreshCourses, which sends messages and reads
	 * sessionInfo, and findViews must run before the visibility calls below.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_manager);

		SharedPreferences sp = getSharedPreferences("allowPush",
				Context.MODE_PRIVATE);
		// The field's default of true is replaced here by the stored value, false when missing.
		allow3G = sp.getBoolean("allow3G", false);
		storagePath = getPrefString("path");
		handler = new DownloadHandler(this);
		if (AppSession.currentUser == null) {
			AppSession.loadAccount(this);

		}
		if (null == AppSession.sessionInfo) {
			AppSession.sessionInfo = new CourseController(this);
		}
		findViews();

		initAnimations();

		refreshCourses();
		// First progress update after 500 ms, then every 1500 ms until onDestroy cancels the
		// timer.
		refreshTimer.schedule(refreshTask, 500, 1500);
		if (courseList.size() > 0 && courseGroups.size() > 0) {
			menuToggleView.setVisibility(View.VISIBLE);

		} else {
			menuToggleView.setVisibility(View.GONE);
			selectAllButton.setVisibility(View.GONE);
		}
		downloadList.setOnItemClickListener(new DownloadItemClickListener(this));
	}

	ListView downloadList;

	/**
	 * Starts every transfer that has a stat, is below 100% and has an activity other than 4, first
	 * the courses and then their path items. Courses start with an empty name and path items with
	 * their own courseName. When 3G is not allowed and the network type is 2, nothing starts and a
	 * toast says downloads on 3G can be turned on in settings.
	 */
	private void startAllDownloads() {

		if (!allow3G) {
			int networkMode = HttpUtil.getNetworkType(this);
			if (2 == networkMode) {
				Toast.makeText(this, "3G网络不允许下载，可在设置中开启",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}

		int N = courseList.size();
		for (int i = 0; i < N; ++i) {
			LinkedHashMap<String, CourseInfo> courseItem = (LinkedHashMap<String, CourseInfo>) courseList
					.get(i);
			CourseInfo ci = (CourseInfo) courseItem.get("course");
			TorStat stat = AppSession.sessionInfo.getTorStat(ci.torKey);
			if (stat != null && (stat.percentDone < 1)) {
				if (stat.activity != 4) {
					AppSession.sessionInfo.startCourse(ci, "", false);
				}
			}

		}

		N = this.courseGroups.size();
		for (int i = 0; i < N; ++i) {
			ArrayList courses = (ArrayList) courseGroups.get(i);
			int m = courses.size();

			for (int j = 0; j < m; ++j) {
				LinkedHashMap<String, CourseInfo> pathItem = (LinkedHashMap<String, CourseInfo>) courses
						.get(j);
				CourseInfo ci = (CourseInfo) pathItem.get("course");
				TorStat stat = AppSession.sessionInfo.getTorStat(ci.torKey);
				if (stat != null && (stat.percentDone < 1)) {
					if (stat.activity != 4) {
						String mp4_name = ci.courseName;
						AppSession.sessionInfo.startCourse(ci, mp4_name,
								false);
					}
				}

			}

		}

	}

	/**
	 * Stops every unfinished transfer whose activity is 3 or 4, courses first and then path items,
	 * and then sends message 88.
	 */
	final void pauseAllDownloads() {
		int N = courseList.size();

		for (int i = 0; i < N; ++i) {
			LinkedHashMap<String, CourseInfo> courseItem = (LinkedHashMap<String, CourseInfo>) courseList
					.get(i);
			CourseInfo ci = (CourseInfo) courseItem.get("course");
			TorStat stat = AppSession.sessionInfo.getTorStat(ci.torKey);
			if (stat != null && (stat.percentDone < 1)) {
				if (stat.activity == 4 || stat.activity == 3) {
					AppSession.sessionInfo.stopCourse(ci);
				}
			}

		}

		N = this.courseGroups.size();
		for (int i = 0; i < N; ++i) {
			ArrayList courses = (ArrayList) courseGroups.get(i);
			int m = courses.size();
			for (int j = 0; j < m; ++j) {
				LinkedHashMap<String, CourseInfo> pathItem = (LinkedHashMap<String, CourseInfo>) courses
						.get(j);
				CourseInfo ci = (CourseInfo) pathItem.get("course");
				TorStat stat = AppSession.sessionInfo.getTorStat(ci.torKey);
				if (stat != null && (stat.percentDone < 1)) {
					if (stat.activity == 4 || stat.activity == 3) {
						AppSession.sessionInfo.stopCourse(ci);
					}
				}

			}

		}

		handler.sendEmptyMessage(88);
	}

	/**
	 * Looks only at path items in courseGroups, not at the top-level courses. Returns false if any
	 * unfinished item has activity 3 or 4; the break leaves only the inner loop, so later groups
	 * are still scanned but the result stays false.
	 */
	final boolean isIdle() {
		int N = this.courseGroups.size();
		boolean isIdle = true;

		for (int i = 0; i < N; ++i) {
			ArrayList courses = (ArrayList) courseGroups.get(i);
			int m = courses.size();
			for (int j = 0; j < m; ++j) {
				LinkedHashMap<String, CourseInfo> pathItem = (LinkedHashMap<String, CourseInfo>) courses
						.get(j);
				CourseInfo ci = (CourseInfo) pathItem.get("course");
				TorStat stat = AppSession.sessionInfo.getTorStat(ci.torKey);
				if (stat != null && (stat.percentDone < 1)) {
					if (stat.activity == 4 || stat.activity == 3) {
						isIdle = false;
						break;

					}
				}

			}

		}

		return isIdle;
	}

	@Override
	public void onBackPressed() {
		// Leaving edit mode clears both forms of selection: the finished flag on each selected
		// course and the selectedCourses list.
		if (editing) {
			editing = false;
			Iterator iterator = selectedCourses.iterator();
			CourseInfo ci;
			while (iterator.hasNext()) {
				ci = (CourseInfo) iterator.next();
				ci.finished = false;

			}
			selectedCourses.clear();
			setEditMode(editing);
		} else {
			super.onBackPressed();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:

			// Outside edit mode this closes the screen; inside it, it leaves edit mode the same
			// way as the back key.
			if (!editing) {
				finish();
				super.onBackPressed();
			} else {
				editing = false;
				Iterator iterator = selectedCourses.iterator();
				CourseInfo ci;
				while (iterator.hasNext()) {
					ci = (CourseInfo) iterator.next();
					ci.finished = false;
				}
				selectedCourses.clear();
				setEditMode(editing);
			}
			break;
		case R.id.tv_high:
			// Opening makes the menu buttons clickable and closing makes them unclickable; the
			// hide animation starts before the view is set to GONE.
			if (!menuShown) {
				menuShown = true;
				menuLayout.setVisibility(View.VISIBLE);
				menuLayout.startAnimation(showMenuAnimation);
				allStartButton.setClickable(true);
				allPauseButton.setClickable(true);
				deleteButton.setClickable(true);

			} else {
				menuShown = false;
				menuLayout.startAnimation(hideMenuAnimation);
				menuLayout.setVisibility(View.GONE);
				allStartButton.setClickable(false);
				allPauseButton.setClickable(false);
				deleteButton.setClickable(false);
			}

			break;

		case R.id.tv_all:
			Iterator iter;
			// When every course is selected this clears the selection; otherwise it adds the
			// missing courses, with contains keeping duplicates out, and marks all of them.
			// setEditMode then redraws the labels.
			if (selectedCourses.size() == courseList.size()) {
				iter = selectedCourses.iterator();
				while (iter.hasNext()) {
					CourseInfo ci = (CourseInfo) iter.next();
					ci.finished = false;
				}
				selectedCourses.clear();

			} else {
				iter = courseList.iterator();
				while (iter.hasNext()) {
					LinkedHashMap courseItem = (LinkedHashMap) iter.next();
					CourseInfo ci = (CourseInfo) courseItem.get("course");
					if (!selectedCourses.contains(ci)) {
						selectedCourses.add(ci);
					}
					ci.finished = true;
				}

			}
			setEditMode(editing);

			break;
		case R.id.tv_delete_select:
			try {
				// With a selection, CourseDeleter gets the handler, the selected courses,
				// courseList and the adapter and asks for confirmation; with none, the button acts
				// as exit editing.
				if (selectedCourses.size() > 0) {
					CourseDeleter deleter = new CourseDeleter(
							DownloadManagerActivityNew.this, this.handler,
							selectedCourses, courseList, downloadAdapter);

					deleter.showConfirmDialog(1, "您确定删除该课程吗？");
				} else {
					editing = false;
					iter = selectedCourses.iterator();
					CourseInfo ci;
					while (iter.hasNext()) {
						ci = (CourseInfo) iter.next();
						ci.finished = false;
					}
					selectedCourses.clear();
					setEditMode(editing);
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.error("DownloadManagerActivityNew", e.toString());
			}

			break;
		case R.id.tv_allstart:
			// The menu buttons act only while the menu is open, and each closes it afterwards.
			if (menuShown) {
				startAllDownloads();
				menuShown = false;
				menuLayout.startAnimation(hideMenuAnimation);
				menuLayout.setVisibility(View.GONE);
				setEditMode(editing);
			}

			break;
		case R.id.tv_allpause:
			if (menuShown) {
				// Any earlier pause task is cancelled first so only one RefreshTimerTask runs on
				// pauseTimer, which is made on first use; the new task runs after 1 s and then
				// every second. The loading bar is hidden again here only if scheduling throws.
				loadingBar.setVisibility(View.VISIBLE);
				try {
					if (pauseTimer != null) {
						if (pauseTask != null) {
							pauseTask.cancel();
							pauseTask = new RefreshTimerTask(
									DownloadManagerActivityNew.this);

							pauseTimer.schedule(pauseTask, 1000, 1000);

						} else {
							pauseTask = new RefreshTimerTask(
									DownloadManagerActivityNew.this);

							pauseTimer.schedule(pauseTask, 1000, 1000);
						}
					} else {
						pauseTimer = new Timer();
						if (pauseTask != null) {
							pauseTask.cancel();
							pauseTask = new RefreshTimerTask(
									DownloadManagerActivityNew.this);

							pauseTimer.schedule(pauseTask, 1000, 1000);
						} else {
							pauseTask = new RefreshTimerTask(
									DownloadManagerActivityNew.this);

							pauseTimer.schedule(pauseTask, 1000, 1000);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();

					loadingBar.setVisibility(View.GONE);
					AppLog.error("DownloadManagerActivityNew", e.toString());

				}
				menuShown = false;
				setEditMode(editing);
				menuLayout.startAnimation(hideMenuAnimation);
				menuLayout.setVisibility(View.GONE);
			}

			break;
		case R.id.tv_delete:
			// Closes the menu and enters edit mode.
			if (menuShown) {
				menuShown = false;
				menuLayout.startAnimation(hideMenuAnimation);
				menuLayout.setVisibility(View.GONE);
				editing = true;

				setEditMode(editing);

			}

			break;

		}
	}

	/**
	 * The current pause-polling task and its timer, both made on the first pause-all.
	 */
	private TimerTask pauseTask;
	Timer pauseTimer;
	/**
	 * Runs the DownloadProgressTask scheduled in onCreate and is cancelled in onDestroy.
	 */
	private Timer refreshTimer = new Timer();
	private TimerTask refreshTask = new DownloadProgressTask(this);

	protected void onPause() {
		super.onPause();
		// Reports page end and session pause to Umeng analytics, matching the calls in onResume.
		MobclickAgent
				.onPageEnd(com.jalnorio.fzxxnew.DownloadManagerActivityNew.class
						.getSimpleName());
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent
				.onPageStart(DownloadManagerActivityNew.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the periodic progress task before the activity is destroyed.
		refreshTimer.cancel();
		super.onDestroy();
	}

}
