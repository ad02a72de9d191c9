/*
 * Plays a course video beside a list of slide items parsed from a media XML file, keeps the
 * highlighted slide in step with the playback position, and records study time. onCreate reads the
 * intent extras and schedules the progress timers. When items is empty, onResume starts an init
 * thread, and parseMediaXml fills items, visibleItems, quizItems, indexMap and the grouped lists.
 * onPrepared then seeks to a saved position, a start point or the first slide page. Moving between
 * sibling chapters goes through CourseTreeAdapter's shared tree state manager, and exitPlayback or
 * finishActivity save and report time, cancel the shared Timer and close the screen.
 */
package com.jalnorio.ims;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.jalnorio.WebServerManager;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.CrashApplication;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.CourseInfo;
import com.jalnorio.ims.adapter.CourseListAdapter;
import com.jalnorio.fzxxnew.adapter.WebPagerAdapter;
import com.jalnorio.ims.item.ImsItem;
import com.jalnorio.ims.item.ListItem;
import com.jalnorio.ims.item.NaviSAXHandler;
import com.jalnorio.ims.item.PPTSAXHandler;
import com.jalnorio.ims.view.CustomVideoView;
import com.jalnorio.ims.view.Web_Mouse;
import com.jalnorio.tree.treeview.TreeNodeInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

// base class for video playback with slide navigation
public abstract class PlayBaseActivity extends BaseActivity implements MediaPlayer.OnPreparedListener {

	protected Context context;
	protected View menuView;

	protected RelativeLayout rootLayout;

	protected CourseInfo course;

	/**
	 * When true, onConfigurationChanged skips adjustLayout.
	 */
	protected boolean skipReload;
	protected boolean reportOnExit;
	/**
	 * Passed to updateStudyTime on every record; onPrepared resets it to false.
	 */
	protected boolean timeBased;
	/**
	 * Set by markNeedsBlank; on exit, pageWebView is loaded with about:blank only while this is
	 * true.
	 */
	protected boolean needsBlankPage;
	protected boolean completed;
	protected boolean reported;
	protected boolean locked;
	protected boolean started;

	protected ProgressDialog loadingDialog;

	protected String mediaPath;
	protected String basePath;
	protected String picBaseUrl;
	protected String videoUrl;
	protected String currentFile;
	protected String torKey;
	protected boolean downloadMode;

	protected ListView pic_list;
	protected ExpandableListView expandableList;

	protected List<ListItem> topItems;
	protected List<LinkedList<ListItem>> groupedChildren;
	protected List<ListItem> items;
	protected List visibleItems;
	protected List quizItems;
	protected List extraItems;
	/**
	 * Maps an index in items to the matching index in visibleItems; hidden items get no entry.
	 */
	protected SparseIntArray indexMap;

	protected CustomVideoView videoView;
	protected WebView pageWebView;
	protected WebPagerAdapter pagerAdapter;
	protected WebView webView;
	protected VideoSize[] videoSizes;
	protected String sdcardPath;
	/**
	 * Filled from navigate.xml by prepareData and read by hasNextItem with prefix as the key; the
	 * values are cast to Integer.
	 */
	protected HashMap naviIndexMap;
	/**
	 * Name of the directory that holds the media file, taken in onCreate; it is stored with the
	 * saved position so a resume only applies to the same media.
	 */
	protected String prefix;
	protected CourseListAdapter adapter;

	protected String keyword;
	protected boolean stopped;
	protected boolean paused;
	protected boolean resumable;
	protected boolean pendingReturn;
	/**
	 * Stays true until the first onPrepared, which lets later prepare callbacks do nothing and
	 * tells exitPlayback whether playback ever started.
	 */
	protected boolean needsPrepare;

	protected int currentPosition;
	protected int selectedPosition;
	protected int currentIndex;
	protected int pendingIndex;
	protected int lastIndex;
	protected int quizIndex;
	/**
	 * -1 means no start point; it is set from the leaf's location or from the slide matching the
	 * leaf's sid, and read in seconds by onPrepared.
	 */
	protected int startSeconds;
	protected int pendingSeek;

	protected long playedMillis;
	protected long playStartMillis;
	/**
	 * Start of the whole session in ms; 0 means there is nothing to report on exit.
	 */
	protected long startTimeMillis;

	protected String tokenSuffix;
	protected String currentUrl;
	protected int progressMax;

	protected Web_Mouse[] mouseViews;

	protected TimerTask welcomeTask;
	protected TimerTask baseProgressTask;
	protected Timer timer;
	protected TimerTask positionTask;
	protected TimerTask progressTask;
	protected TextWatcher textWatcher;

	protected TextView titleView;

	private SharedPreferences prefs;
	private boolean isNode;

	protected abstract int quizSeekPosition(int seconds);

	protected abstract void startPlayback();

	protected abstract void adjustLayout();

	protected abstract void pauseProgress();

	protected abstract void resumeProgress();

	/**
	 * Every timer task is created once per instance, and java.util.Timer rejects a task that was
	 * already scheduled or cancelled, so each one can be scheduled only once.
	 */
	public PlayBaseActivity() {
		this.topItems = new ArrayList();
		this.groupedChildren = new ArrayList();
		this.items = new ArrayList();
		this.visibleItems = new ArrayList();
		this.quizItems = new ArrayList();
		this.extraItems = new ArrayList();
		this.indexMap = new SparseIntArray();
		this.sdcardPath = Environment.getExternalStorageDirectory().toString();
		this.naviIndexMap = new HashMap();
		this.prefix = null;
		this.keyword = "";
		this.stopped = false;
		this.paused = false;
		this.resumable = true;
		this.pendingReturn = false;
		this.needsPrepare = true;
		this.reportOnExit = false;
		this.timeBased = false;
		this.needsBlankPage = false;
		this.skipReload = false;
		this.completed = false;
		this.currentPosition = 0;
		this.selectedPosition = 0;
		this.currentIndex = 0;
		this.pendingIndex = -1;
		this.lastIndex = 0;
		this.startSeconds = -1;
		this.pendingSeek = -1;
		this.startTimeMillis = 0L;
		this.tokenSuffix = "";
		this.currentUrl = "";
		this.progressMax = 100;
		this.isNode = true;
		this.mouseViews = new Web_Mouse[3];
		this.welcomeTask = new PlayBaseWelcomeTask(this);
		this.baseProgressTask = new PlayBaseProgressTask(this);
		this.timer = new Timer();
		this.positionTask = new PlayBasePositionTask(this);
		this.progressTask = new PlayProgressTask(this);
		this.textWatcher = new PlayBaseTextWatcher(this);
	}

	/**
	 * Returns the next (forward) or previous sibling of item in the course tree, climbing to
	 * ancestors when item is the last or first child. It then descends to that branch's first or
	 * last leaf and returns the leaf's parent when the leaf is below level 0. Returns null at the
	 * end of the tree or on any exception.
	 */
	private ImsItem findAdjacentItem(ImsItem item, boolean forward) {
		try {
			ImsItem adjacent;
			if (forward)
				adjacent = (ImsItem) CourseTreeAdapter.treeStateManager
						.getNextSibling(item);
			else
				adjacent = (ImsItem) CourseTreeAdapter.treeStateManager
						.getPreviousSibling(item);
			// climb up until a sibling exists
			while (adjacent == null) {
				ImsItem parent = (ImsItem) CourseTreeAdapter.treeStateManager
						.getParent(item);
				if (parent == null)
					return null;
				if (forward)
					adjacent = (ImsItem) CourseTreeAdapter.treeStateManager
							.getNextSibling(parent);
				else
					adjacent = (ImsItem) CourseTreeAdapter.treeStateManager
							.getPreviousSibling(parent);
				item = parent;
			}
			// descend to the first or last leaf
			while (true) {
				TreeNodeInfo nodeInfo = CourseTreeAdapter.treeStateManager
						.getNodeInfo(adjacent);
				if (!nodeInfo.isWithChildren())
					break;
				List children = CourseTreeAdapter.treeStateManager
						.getChildren(adjacent);
				if (forward) {
					adjacent = (ImsItem) children.get(0);
					continue;
				}
				adjacent = (ImsItem) children
						.get(-1 + children.size());
			}
			if (CourseTreeAdapter.treeStateManager.getNodeInfo(adjacent)
					.getLevel() > 0)
				adjacent = (ImsItem) CourseTreeAdapter.treeStateManager
						.getParent(adjacent);
			return adjacent;
		} catch (Exception e) {
			Log.e("PlayBaseActivity",
					"get next node error " + e.toString());
			return null;
		}
	}

	/**
	 * Walks siblings in one direction while they share item's href directory, setting rootItem to
	 * each and trying to select the image of items[index] in it. It stops at the first match and
	 * makes that sibling the current chapter. Returns false when no sibling matches; rootItem is
	 * then left at the last one tried.
	 */
	private boolean findBrotherItem(ImsItem item, int index,
			boolean forward) {
		boolean found = false;
		try {
			ImsItem brother;
			boolean selected;
			do {
				brother = findAdjacentItem(item, forward);
				if (brother == null)
					break;

				// Directory is the href up to its last slash, e.g. "ch1/p2.htm" gives "ch1"; an
				// href with no slash makes substring throw, which is caught and gives false.
				String itemDir = item.href;
				String brotherDir = brother.href;
				itemDir = itemDir.substring(0, itemDir.lastIndexOf("/"));
				brotherDir = brotherDir.substring(0, brotherDir.lastIndexOf("/"));
				if (!itemDir.equals(brotherDir))
					break;
				rootItem = brother;
				selected = selectItem(((ListItem) this.items.get(index))
						.getImage());
				if (selected) {
					CourseTreeAdapter.currentChapter = brother;
					found = true;
				}
				item = brother;
			} while (!selected);
		} catch (Exception e) {
			Log.e("PlayBaseActivity",
					"try brother error " + e.toString());
		}

		return found;

	}

	/**
	 * Closes the player after playback ends; with playNext true it also sends message 1 to the
	 * session's main handler.
	 */
	private void finishActivity(boolean playNext) {
		resumable = false;
		stopStudyRecord();
		// The timer is cancelled only while playback is not marked paused.
		if (!paused)
			timer.cancel();
		if (startTimeMillis > 0L) {
			// Whole seconds since the session began, e.g. 125500 ms gives 125; a value of 0 is not
			// reported.
			int elapsedSeconds = (int) ((System.currentTimeMillis() - startTimeMillis) / 1000L);
			if (elapsedSeconds > 0)
				((CrashApplication) getApplication()).setReportStatus(elapsedSeconds);
		}
		if (needsBlankPage)
			pageWebView.loadUrl("about:blank");
		stopped = false;
		startTimeMillis = 0L;
		needsBlankPage = false;
		if (playNext) {
			Handler mainHandler = AppSession.sessionInfo.getMainHandler();
			if (mainHandler != null)
				mainHandler.sendEmptyMessage(1);
		}
		finish();
	}

	/**
	 * Asks the application's IMS listener to refresh when a course is loaded; any exception is
	 * ignored so closing can go on.
	 */
	private void stopStudyRecord() {
		try {
			if (this.course != null)
				((CrashApplication) getApplication()).getImsListener().refreshState();
		} catch (Exception e) {
		}
	}

	/**
	 * Splits items into top-level entries and child groups. Levels are taken relative to the first
	 * item: with levels 1,2,2,1,2 the offsets are 0,1,1,0,1, so two top items get two children and
	 * one child. Offsets below 0 are clamped to 0 and become top items.
	 */
	private void buildGroups() {
		if (this.items.isEmpty())
			return;
		int i = 0 - ((ListItem) this.items.get(0)).level;
		LinkedList group = null;
		for (int j = 0;; j++) {
			if (j >= this.items.size())
				return;
			ListItem item = (ListItem) this.items.get(j);
			int k = i + item.level;
			// A blank title is replaced with a fixed placeholder so the row still shows text.
			if (item.title.trim().isEmpty())
				item.title = "空";
			if (k < 0)
				k = 0;
			if (k == 0) {
				this.topItems.add(item);
				group = new LinkedList();
				this.groupedChildren.add(group);
			} else {
				// Only reached before any top item exists; such children are dropped.
				if (group == null)
					continue;
				group.add(item);
			}
		}
	}

	protected void setupTreeList() {
		expandableList.setCacheColorHint(0);
		expandableList.setDivider(new ColorDrawable(-1));
		expandableList.setDividerHeight(1);
		expandableList.setOnChildClickListener(new PlayChildClickListener(this));
		expandableList.setOnGroupClickListener(new PlayGroupClickListener(this));
	}

	/**
	 * Run by baseProgressTask every 15 minutes: credits the time played since playStartMillis to
	 * the current item and counts on from now, so a long session is kept in the record even if the
	 * player does not close normally.
	 */
	protected void updateProgress() {
		if (!this.paused && !this.completed && this.currentItem != null) {
			long now = System.currentTimeMillis();
			recordStudyTime(now - this.playStartMillis);
			this.playStartMillis = now;
		}
	}

	protected void recordStudyTime(long elapsedMillis) {
		try {
			updateStudyTime(elapsedMillis, this.timeBased, this.currentIndex,
					this.visibleItems, this.indexMap,
					this.videoView.getCurrentPosition());
			return;
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.debug("PlayBaseActivity", e.toString());
		}
	}

	/**
	 * Rebuilds the lists shown by the adapter; does nothing until an adapter exists.
	 */
	protected void filterList(String query) {
		if (this.adapter != null) {
			this.topItems.clear();
			this.groupedChildren.clear();
			if (query.isEmpty()) {
				buildGroups();
			} else {
				// Matching compares query with each title lowercased in Locale.US, and searches
				// all items, hidden ones included.
				LinkedList matches = new LinkedList();
				for (int i = 0; i < this.items.size(); i++) {
					if (((ListItem) this.items.get(i)).getTitle()
							.toLowerCase(Locale.US).contains(query))
						matches.add(this.items.get(i));
				}
				this.groupedChildren.add(matches);
				// A single synthetic header with time -1 heads the one result group; its title
				// tells whether anything matched.
				ListItem header = new ListItem();
				if (matches.isEmpty())
					header.title = "未搜索到内容";
				else
					header.title = "搜索结果";
				header.time = -1L;
				this.topItems.add(header);
			}
			// -1 clears the highlight, so the next updateCurrentSlide reselects a row.
			this.selectedPosition = -1;
			this.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles a back request in three stages: first a visible menu is hidden, then a visible
	 * webView is closed and the video restarts from 0. Otherwise playback stops, time is recorded
	 * and reported, and the screen finishes. Always returns true.
	 */
	protected boolean exitPlayback(boolean clearPage) {
		int position = this.videoView.getCurrentPosition();
		// Position and prefix are saved on every call, so onPrepared can resume this media later.
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("position", position);
		editor.putString("prefix", this.prefix);
		editor.commit();
		if ((this.menuView != null)
				&& (this.menuView.getVisibility() == View.VISIBLE)) {
			this.menuView.setVisibility(View.GONE);
		} else if (this.webView.getVisibility() == View.VISIBLE) {
			this.webView.setVisibility(View.GONE);
			this.videoView.seekTo(0);
			this.videoView.start();
			this.pendingSeek = -1;
			this.webView.loadUrl("about:blank");
		} else {
			this.videoView.stopPlayback();
			if (clearPage)
				pageWebView.loadUrl("about:blank");
			// needsPrepare still true means the video never started, so there is no played time to
			// record and only the timer is stopped.
			if (!needsPrepare) {
				if (!paused) {
					timer.cancel();
					paused = true;
				}
				if ((menuView != null)
						&& (menuView.getVisibility() == View.VISIBLE))
					menuView.setVisibility(View.GONE);
				if (!completed) {
					// Time since playback last began or since the last 15-minute update, since
					// updateProgress moves playStartMillis forward.
					playedMillis = (System.currentTimeMillis() - playStartMillis);
					if (currentItem != null)
						recordStudyTime(playedMillis);
				}
			} else {
				timer.cancel();
			}
			// The tor server for torKey is stopped only outside download mode and only if the
			// session still holds it.
			if ((!downloadMode)
					&& (AppSession.sessionInfo.getTorServer(torKey) != null))
				WebServerManager.stoptor(torKey);
			if (startTimeMillis > 0L) {
				int elapsedSeconds = (int) ((System.currentTimeMillis() - startTimeMillis) / 1000L);
				if (elapsedSeconds > 0)
					((CrashApplication) getApplication()).setReportStatus(elapsedSeconds);
			}
			// An unfinished item either asks the main handler (message 312) to report, or is
			// marked resumable.
			if (!completed) {
				if (reportOnExit) {
					Handler mainHandler = AppSession.sessionInfo.getMainHandler();
					if (mainHandler != null)
						mainHandler.sendEmptyMessage(312);
				} else {
					resumable = true;
				}
			}
			needsBlankPage = false;
			finish();
		}
		return true;
	}

	protected void showErrorDialog(String title) {
		// No dialog is shown once the activity is finishing, because it would attach to a closing
		// window.
		if (!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setPositiveButton("确定",
					new PlayBaseRetryListener(this));
			builder.create().show();
		}
	}

	/**
	 * Delegates to selectSco with the visible list, current index, index map and prefix; true
	 * means the image was found in the current rootItem.
	 */
	protected boolean selectItem(String image) {
		return selectSco(image, this.visibleItems, this.currentIndex,
				this.indexMap, this.prefix);
	}

	/**
	 * Downloads every visible item's image into the pics folder on external storage, overwriting
	 * existing files. Any failure stops the loop for the rest, and message 1 goes to the handler
	 * in every case.
	 */
	protected void downloadPictures() {
		try {
			File picDir = new File(this.sdcardPath + "/jalnorioCourses/pics/");
			if ((!picDir.exists()) || (!picDir.isDirectory()))
				picDir.mkdirs();
			String baseUrl = this.picBaseUrl + "/";
			int i = this.visibleItems.size();
			int j = 0;
			while (j < i) {
				File targetFile = new File(picDir,
						((ListItem) this.visibleItems.get(j)).getImage());
				// A name that resolves outside picDir, such as one with "../", is logged and
				// skipped.
				if (!isInsideDir(picDir, targetFile)) {
					Log.e("PlayBaseActivity", "invalid picture name "
							+ ((ListItem) this.visibleItems.get(j)).getImage());
					j++;
					continue;
				}
				URL url = new URL(
						baseUrl + ((ListItem) this.visibleItems.get(j)).getImage());
				URLConnection connection = url.openConnection();
				connection.setConnectTimeout(10000);
				connection.connect();
				InputStream input = connection.getInputStream();
				// A response with no positive content length is treated as an error and ends all
				// downloads.
				if (connection.getContentLength() <= 0)
					throw new RuntimeException("文件格式错误 ");
				if (input == null)
					throw new RuntimeException("stream is null");
				FileOutputStream output = new FileOutputStream(
						targetFile);
				byte[] buffer = new byte[1024];
				while (true) {
					int bytesRead = input.read(buffer);
					if (bytesRead == -1) {
						input.close();
						output.close();
						j++;
						break;
					}
					output.write(buffer, 0, bytesRead);
				}
			}
		} catch (Exception e) {
			String error = e.toString();
			Log.e("PlayBaseActivity", error);
		}
		if (this.handler != null)
			this.handler.sendEmptyMessage(1);
	}

	/**
	 * The separator is appended so that a sibling folder such as "pics2" does not pass as inside
	 * "pics".
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Selects the last item whose start time is before currentPosition. Example: times 0, 30 and 60 s
	 * at 45000 ms select index 1. At 0 ms, or before the first item, index 0 is used.
	 */
	protected void updateCurrentSlide() {
		int k = 0;
		if (this.items.isEmpty())
			return;
		int i = this.items.size();
		int j = 0;
		// find the last item whose start time is before the current position
		while ((((ListItem) this.items.get(j)).getTime()) * 1000L < this.currentPosition) {
			j++;
			if (j == i)
				break;
		}
		if (--j >= 0)
			k = j;
		// The list and title are refreshed only when the slide changes, not on every tick.
		if (k != this.selectedPosition) {
			this.selectedPosition = k;
			this.adapter.setSelected(this.selectedPosition);
			this.adapter.notifyDataSetChanged();
			// Scrolling to the row above keeps the previous slide visible above the selected one.
			if (k > 0) {
				this.expandableList.setSelection(k - 1);
			} else {
				this.expandableList.setSelection(k);
			}
			this.titleView.setText(((ListItem) this.items.get(k)).getTitle());
		}
	}

	/**
	 * Returns the installed package named com.adobe.flashplayer, logging its version, or null when
	 * it is absent.
	 */
	protected PackageInfo findFlashPackage() {
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(4);
		PackageInfo flashPackage = null;
		// A non-matching package puts back the earlier result, so a match found earlier is kept to
		// the end.
		for (PackageInfo packageInfo : packages) {
			if ("com.adobe.flashplayer".equals(packageInfo.packageName)) {
				AppLog.info("PlayBaseActivity", "name" + packageInfo.versionName);
			} else {
				packageInfo = flashPackage;
			}
			flashPackage = packageInfo;
		}
		return flashPackage;
	}

	/**
	 * This activity receives the prepared event itself; completion, play/pause state and errors go
	 * to helper listeners.
	 */
	protected void setupVideoListeners() {
		this.videoView.setOnPreparedListener(this);
		this.videoView.setOnCompletionListener(new PlayCompletionListener(this));
		this.videoView.setPlayPauseListener(new PlayStateListener(this));
		this.videoView.setOnErrorListener(new PlayBaseErrorListener(this));
	}

	/**
	 * JavaScript, zoom and wide viewport with overview mode are enabled before the client objects
	 * are attached.
	 */
	protected void setupWebView() {
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setBuiltInZoomControls(true);
		this.webView.getSettings().setSupportZoom(true);
		this.webView.getSettings().setUseWideViewPort(true);
		this.webView.getSettings().setLoadWithOverviewMode(true);
		this.webView.setWebViewClient(new PlayBaseWebViewClient(this));
		this.webView.setWebChromeClient(new PlayBaseChromeClient(this));
	}

	/**
	 * Parses the media XML into items and derives quizItems, visibleItems, indexMap, startSeconds
	 * and the groups. Returns false for empty XML; on any exception it posts message 7 with an
	 * error text to the handler and returns false.
	 */
	protected boolean parseMediaXml() {
		try {
			// The stylesheet processing line is removed before parsing.
			String xml = loadMediaXml(this.mediaPath, 0).replace(
					"<?xml:stylesheet type=\"text/xsl\" href=\"../../model/mediaplayer.xsl\"?>",
					"");
			boolean parsed;
			if (xml.length() == 0) {
				parsed = false;
			} else {
				XMLReader reader = SAXParserFactory.newInstance()
						.newSAXParser().getXMLReader();
				PPTSAXHandler pptHandler = new PPTSAXHandler(this.items);
				reader.setContentHandler(pptHandler);
				reader.parse(new InputSource(
						new ByteArrayInputStream(xml.getBytes())));
				pptHandler.getResult();
				int k = this.items.size();
				// items without an image are merged into the following item
				for (int j = 0; j < k; j++) {
					ListItem item = (ListItem) this.items.get(j);
					if (item.isQuiz())
						this.quizItems.add(item);
					// An item with no image that is not a quiz has its title prepended to the next
					// item and is removed, e.g. "Intro" then "Part 1" gives "IntroPart 1". The
					// index and size then step back so the shifted item is checked.
					if ((item.getImage() == null) && (!item.isQuiz())) {
						String itemTitle = ((ListItem) this.items.get(j)).getTitle();
						if ((itemTitle != null) && (j < k - 1))
							((ListItem) this.items.get(j + 1))
									.setTitle(itemTitle
											+ ((ListItem) this.items.get(j + 1))
													.getTitle());
						this.items.remove(j);
						j--;
						k--;
					}
				}
				for (int l = 0; l < k; l++) {
					ListItem item = (ListItem) this.items.get(l);
					// The start point is searched only when not completing by total time and none
					// was set from the leaf's location; the first match wins.
					if ((!this.completeByTotalTime)
							&& (this.startSeconds == -1)
							&& (!item.isQuiz())) {
						String image = item.getImage();
						// Base name is the image name before ".jpg"; a name without ".jpg" makes
						// substring throw and parsing fail.
						String imageBase = image.substring(0,
								image.indexOf(".jpg"));
						String sid = this.currentItem.sid;
						// A sid containing "htm" matches when it contains the base name anywhere;
						// otherwise it must end with it.
						if (sid.contains("htm")) {
							if (sid.contains(imageBase))
								this.startSeconds = ((int) item.getTime());
						} else if (sid.endsWith(imageBase)) {
							this.startSeconds = ((int) item.getTime());
						}
					}
					// Example: with item 0 hidden and items 1 and 2 visible, indexMap becomes
					// {1:0, 2:1}.
					if (!((ListItem) this.items.get(l)).isHide()) {
						this.indexMap.put(l, this.visibleItems.size());
						this.visibleItems.add(item);
					}
				}
				buildGroups();
				parsed = true;
			}
			return parsed;
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 7;
			msg.obj = "解析media.xml失败";
			if (this.handler != null)
				this.handler.sendMessage(msg);
			return false;
		}
	}

	/**
	 * Loads navigate.xml two directories above the media file, e.g. "c/ch1/media.xml" leads to
	 * "c/navigate/navigate.xml". Failures are only logged, leaving naviIndexMap empty so
	 * hasNextItem returns false.
	 */
	protected void prepareData() {
		try {
			String mediaDir = this.mediaPath
					.substring(0, this.mediaPath.lastIndexOf("/"));
			String xml = loadMediaXml(mediaDir.substring(0, mediaDir.lastIndexOf("/"))
					+ "/navigate/navigate.xml", 1);
			XMLReader reader = SAXParserFactory.newInstance()
					.newSAXParser().getXMLReader();
			this.naviIndexMap.clear();
			NaviSAXHandler naviHandler = new NaviSAXHandler(
					this.naviIndexMap);
			reader.setContentHandler(naviHandler);
			reader.parse(new InputSource(
					new ByteArrayInputStream(xml.getBytes())));
			naviHandler.getResult();
		} catch (Exception e) {
			Log.e("PlayBaseActivity", e.toString());
		}
	}

	/**
	 * True when prefix maps to a value below the map size minus one, e.g. size 5 with value 3
	 * gives true and value 4 gives false.
	 */
	protected boolean hasNextItem() {
		return (!this.naviIndexMap.isEmpty())
				&& (this.naviIndexMap.containsKey(this.prefix))
				&& (((Integer) this.naviIndexMap.get(this.prefix)).intValue() < -1
						+ this.naviIndexMap.size());
	}

	protected void markNeedsBlank() {
		needsBlankPage = true;
	}

	protected void onPlayFinished() {
		// Courses whose code contains "_wats", or that have a next item, move on at once; others
		// get a dialog with only a cancel button.
		if (!this.course.courseCode.contains("_wats") && !hasNextItem()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("播放完毕");
			builder.setNegativeButton("取消",
					new PlayBaseExitListener(this));
			builder.setTitle("提示");
			builder.create().show();
		} else {
			Toast.makeText(this, "播放下一个课件", Toast.LENGTH_SHORT).show();
			finishActivity(true);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (!this.skipReload)
			adjustLayout();
	}

	/**
	 * Reads the course and intent extras, shows the loading dialog and starts the progress timers.
	 * Without a current course it finishes at once.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		this.course = ((CrashApplication) getApplication()).getCurrentCourse();
		if (this.course == null) {
			Toast.makeText(this, "请稍后重试", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Preferences are kept per course key, so saved positions of different courses stay apart.
		this.prefs = getSharedPreferences(this.course.key, 0);
		Bundle extras = getIntent().getExtras();
		this.videoUrl = extras.getString("video");
		this.basePath = extras.getString("slide");
		this.isNode = extras.getBoolean("isNode");
		this.mediaPath = extras.getString("media");
		// prefix is the second-to-last path segment, e.g. "c/ch3/media.xml" gives "ch3"; with two
		// segments or fewer it stays null.
		if (this.mediaPath.contains("/")) {
			String[] segments = this.mediaPath.split("/");
			if (segments.length > 2) {
				this.prefix = segments[(segments.length - 2)];
			}
		}
		this.picBaseUrl = extras.getString("pic");
		this.completionRatio = extras.getDouble("part");
		this.torKey = extras.getString("tor");
		this.downloadMode = extras.getBoolean("download");
		this.completeByTotalTime = extras.getBoolean("single");
		Log.i("PlayBaseActivity", "part is " + this.completionRatio);
		Log.i("PlayBaseActivity", this.torKey + ", " + this.videoUrl + ", "
				+ this.completeByTotalTime);
		this.loadingDialog = new ProgressDialog(this);
		this.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.loadingDialog.setTitle("提示");
		this.loadingDialog.setMessage("打开课程...");
		this.loadingDialog.setIndeterminate(false);
		this.loadingDialog.setCanceledOnTouchOutside(false);
		this.loadingDialog.show();
		this.rootItem = CourseTreeAdapter.currentChapter;
		this.currentItem = CourseTreeAdapter.currentLeaf;
		// The leaf's location is used as a start time in seconds only when completing by total
		// time; a non-numeric value is ignored.
		String location = "";
		if (this.completeByTotalTime)
			location = this.currentItem.location;
		if (!location.equals("")) {
			try {
				this.startSeconds = Integer.parseInt(location);
			} catch (Exception e) {
			}
		}
		// progressTask runs every 2 s after a 2 s delay, and baseProgressTask every 15 minutes
		// (900000 ms).
		this.timer.schedule(this.progressTask, 2000L, 2000L);
		this.timer.schedule(this.baseProgressTask, 900000L, 900000L);
		this.startTimeMillis = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PlayBaseActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Does its work only on the first prepare: dismisses the loading dialog, starts the 1 s
	 * position task and chooses where playback begins.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		int savedPosition = this.prefs.getInt("position", 0);
		String savedPrefix = this.prefs.getString("prefix", "");
		if (this.needsPrepare) {
			this.resumable = false;
			this.needsPrepare = false;
			this.timeBased = false;
			this.loadingDialog.dismiss();
			this.timer.schedule(this.positionTask, 0L, 1000L);
			this.paused = false;
			boolean optionEnabled = false;
			// A missing user or options array leaves the option disabled.
			try {
				optionEnabled = Boolean
						.parseBoolean(AppSession.currentUser.options[0].enabled);
			} catch (Exception e) {
			}
			if (optionEnabled) {
				this.tokenSuffix = AppSession.currentUser.loginName;
				// Long login names keep four characters ending one before the end, e.g. "abcdefgh"
				// (length 8) gives substring(3, 7) = "defg".
				if (this.tokenSuffix.length() > 5) {
					this.tokenSuffix = this.tokenSuffix.substring(
							this.tokenSuffix.length() - 5,
							this.tokenSuffix.length() - 1);
				}
				timer.schedule(welcomeTask, 1000L, 30000L);
			}
			// The saved position is used only for non-node playback with a positive position saved
			// for the same prefix; otherwise startSeconds, or else the first slide page.
			if ((this.isNode) || (savedPosition <= 0) || (!this.prefix.equals(savedPrefix))) {
				if (this.startSeconds > 0) {
					this.videoView.seekTo(1000 * this.startSeconds);
				} else if (!this.items.isEmpty()) {

					String firstPageUrl = this.basePath + "/"+ ((ListItem) this.items.get(0)).getFile();
					this.currentFile = ((ListItem) this.items.get(0)).getFile();
					if (this.pageWebView != null)
						this.pageWebView.loadUrl(firstPageUrl);
					this.currentUrl = firstPageUrl;
				}
			} else {
			    this.videoView.seekTo(savedPosition);
			}
			// totalDuration and playStartMillis are taken after the seek, so played time counts
			// from here.
			this.totalDuration = this.videoView.getDuration();
			this.playStartMillis = System.currentTimeMillis();
			if (!this.visibleItems.isEmpty())
				titleView.setText(((ListItem) this.visibleItems.get(0))
						.getTitle());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Items are loaded only while the list is empty, so returning to the screen does not parse
		// again.
		if (this.items.isEmpty())
			new PlayBaseInitThread(this).start();
		MobclickAgent.onPageStart("PlayBaseActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * Searches backward or forward among chapter siblings, depending on whether the index went
	 * down or up since the last call. An unchanged index searches nothing, and when nothing is
	 * found rootItem goes back to the current chapter.
	 */
	protected boolean moveToItem() {
		boolean found = false;
		ImsItem chapter = CourseTreeAdapter.currentChapter;
		if (this.lastIndex > this.currentIndex) {
			found = findBrotherItem(chapter, this.currentIndex, false);
		} else if (this.lastIndex < this.currentIndex) {
			found = findBrotherItem(chapter, this.currentIndex, true);
		}
		this.lastIndex = this.currentIndex;
		if (!found)
			this.rootItem = CourseTreeAdapter.currentChapter;
		return found;
	}
}
