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

	protected boolean skipReload;
	protected boolean reportOnExit;
	protected boolean timeBased;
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
	protected SparseIntArray indexMap;

	protected CustomVideoView videoView;
	protected WebView pageWebView;
	protected WebPagerAdapter pagerAdapter;
	protected WebView webView;
	protected VideoSize[] videoSizes;
	protected String sdcardPath;
	protected HashMap naviIndexMap;
	protected String prefix;
	protected CourseListAdapter adapter;

	protected String keyword;
	protected boolean stopped;
	protected boolean paused;
	protected boolean resumable;
	protected boolean pendingReturn;
	protected boolean needsPrepare;

	protected int currentPosition;
	protected int selectedPosition;
	protected int currentIndex;
	protected int pendingIndex;
	protected int lastIndex;
	protected int quizIndex;
	protected int startSeconds;
	protected int pendingSeek;

	protected long playedMillis;
	protected long playStartMillis;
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

	protected abstract int quizSeekPosition(int paramInt);

	protected abstract void startPlayback();

	protected abstract void adjustLayout();

	protected abstract void pauseProgress();

	protected abstract void resumeProgress();

	/**
	 * A Timer and its TimerTasks can each be scheduled only once, so a cancelled timer cannot
	 * restart in this instance. startSeconds, pendingSeek and pendingIndex use -1 for "not set".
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
	 * Returns the next (forward) or previous (backward) node that sits one level above the leaves.
	 * With no sibling it climbs to the parent's sibling, then descends to the first or last child
	 * until reaching a leaf. Any exception from the tree manager gives null.
	 */
	private ImsItem findAdjacentItem(ImsItem paramImsItem, boolean paramBoolean) {
		try {
			ImsItem localImsItem;
			if (paramBoolean)
				localImsItem = (ImsItem) CourseTreeAdapter.treeStateManager
						.getNextSibling(paramImsItem);
			else
				localImsItem = (ImsItem) CourseTreeAdapter.treeStateManager
						.getPreviousSibling(paramImsItem);
			// climb up until a sibling exists
			while (localImsItem == null) {
				ImsItem localImsItem1 = (ImsItem) CourseTreeAdapter.treeStateManager
						.getParent(paramImsItem);
				if (localImsItem1 == null)
					return null;
				if (paramBoolean)
					localImsItem = (ImsItem) CourseTreeAdapter.treeStateManager
							.getNextSibling(localImsItem1);
				else
					localImsItem = (ImsItem) CourseTreeAdapter.treeStateManager
							.getPreviousSibling(localImsItem1);
				paramImsItem = localImsItem1;
			}
			// descend to the first or last leaf
			while (true) {
				TreeNodeInfo localTreeNodeInfo = CourseTreeAdapter.treeStateManager
						.getNodeInfo(localImsItem);
				if (!localTreeNodeInfo.isWithChildren())
					break;
				List localList = CourseTreeAdapter.treeStateManager
						.getChildren(localImsItem);
				if (paramBoolean) {
					localImsItem = (ImsItem) localList.get(0);
					continue;
				}
				localImsItem = (ImsItem) localList
						.get(-1 + localList.size());
			}
			// A leaf below the top level is replaced by its parent, so the caller gets the chapter
			// holding the page, not the page.
			if (CourseTreeAdapter.treeStateManager.getNodeInfo(localImsItem)
					.getLevel() > 0)
				localImsItem = (ImsItem) CourseTreeAdapter.treeStateManager
						.getParent(localImsItem);
			return localImsItem;
		} catch (Exception localException) {
			Log.e("PlayBaseActivity",
					"get next node error " + localException.toString());
			return null;
		}
	}

	/**
	 * Walks adjacent items in one direction while their href directory matches the start item's.
	 * Example: "a/b/1.htm" and "a/b/2.htm" share "a/b". Stops at the first item where selectItem
	 * succeeds. An href without "/" makes substring throw, which is caught, and the method returns
	 * false.
	 */
	private boolean findBrotherItem(ImsItem paramImsItem, int paramInt,
			boolean paramBoolean) {
		boolean bool1 = false;
		try {
			ImsItem localImsItem;
			boolean bool2;
			do {
				localImsItem = findAdjacentItem(paramImsItem, paramBoolean);
				if (localImsItem == null)
					break;

				String str1 = paramImsItem.href;
				String str2 = localImsItem.href;
				str1 = str1.substring(0, str1.lastIndexOf("/"));
				str2 = str2.substring(0, str2.lastIndexOf("/"));
				if (!str1.equals(str2))
					break;
				// rootItem is overwritten for every candidate tried; moveToItem restores it when
				// nothing matches.
				rootItem = localImsItem;
				bool2 = selectItem(((ListItem) this.items.get(paramInt))
						.getImage());
				if (bool2) {
					CourseTreeAdapter.currentChapter = localImsItem;
					bool1 = true;
				}
				paramImsItem = localImsItem;
			} while (!bool2);
		} catch (Exception localException) {
			Log.e("PlayBaseActivity",
					"try brother error " + localException.toString());
		}

		return bool1;

	}

	/**
	 * Timer is cancelled only when not paused, because pausing in exitPlayback has already
	 * cancelled it.
	 */
	private void finishActivity(boolean paramBoolean) {
		resumable = false;
		stopStudyRecord();
		if (!paused)
			timer.cancel();
		if (startTimeMillis > 0L) {
			// Reports whole seconds since onCreate, e.g. 95500 ms becomes 95; under one second
			// nothing is reported.
			int i = (int) ((System.currentTimeMillis() - startTimeMillis) / 1000L);
			if (i > 0)
				((CrashApplication) getApplication()).setReportStatus(i);
		}
		if (needsBlankPage)
			pageWebView.loadUrl("about:blank");
		stopped = false;
		startTimeMillis = 0L;
		needsBlankPage = false;
		if (paramBoolean) {
			Handler localHandler = AppSession.sessionInfo.getMainHandler();
			if (localHandler != null)
				localHandler.sendEmptyMessage(1);
		}
		finish();
	}

	private void stopStudyRecord() {
		try {
			if (this.course != null)
				((CrashApplication) getApplication()).getImsListener().refreshState();
		} catch (Exception localException) {
		}
	}

	/**
	 * Groups items by level relative to the first item, which is always a group header. Deeper
	 * items go into the latest group, and levels above the first are clamped to headers. It
	 * appends without clearing, so callers must clear topItems and groupedChildren first. Empty
	 * titles are replaced in place.
	 */
	private void buildGroups() {
		if (this.items.isEmpty())
			return;
		int i = 0 - ((ListItem) this.items.get(0)).level;
		LinkedList localLinkedList = null;
		for (int j = 0;; j++) {
			if (j >= this.items.size())
				return;
			ListItem localListItem = (ListItem) this.items.get(j);
			int k = i + localListItem.level;
			if (localListItem.title.trim().isEmpty())
				localListItem.title = "空";
			if (k < 0)
				k = 0;
			if (k == 0) {
				this.topItems.add(localListItem);
				localLinkedList = new LinkedList();
				this.groupedChildren.add(localLinkedList);
			} else {
				if (localLinkedList == null)
					continue;
				localLinkedList.add(localListItem);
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

	protected void recordStudyTime(long paramLong) {
		try {
			updateStudyTime(paramLong, this.timeBased, this.currentIndex,
					this.visibleItems, this.indexMap,
					this.videoView.getCurrentPosition());
			return;
		} catch (Exception localException) {
			localException.printStackTrace();
			AppLog.debug("PlayBaseActivity", localException.toString());
		}
	}

	/**
	 * An empty query rebuilds the normal groups. Otherwise every matching item goes into one group
	 * under a synthetic header. Titles are lowercased but the query is compared as given, so a
	 * lowercased query is needed for case-insensitive matching.
	 */
	protected void filterList(String paramString) {
		if (this.adapter != null) {
			this.topItems.clear();
			this.groupedChildren.clear();
			if (paramString.isEmpty()) {
				buildGroups();
			} else {
				LinkedList localLinkedList = new LinkedList();
				for (int i = 0; i < this.items.size(); i++) {
					if (((ListItem) this.items.get(i)).getTitle()
							.toLowerCase(Locale.US).contains(paramString))
						localLinkedList.add(this.items.get(i));
				}
				this.groupedChildren.add(localLinkedList);
				ListItem localListItem = new ListItem();
				if (localLinkedList.isEmpty())
					localListItem.title = "未搜索到内容";
				else
					localListItem.title = "搜索结果";
				// A time of -1 marks the synthetic header.
				localListItem.time = -1L;
				this.topItems.add(localListItem);
			}
			// -1 clears the highlighted row, since positions no longer match the full list.
			this.selectedPosition = -1;
			this.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Saves position and prefix first so onPrepared can resume here. The back action then closes,
	 * in order: the menu, the overlay web view (restarting video from 0), or the whole player.
	 * Always returns true.
	 */
	protected boolean exitPlayback(boolean paramBoolean) {
		int i = this.videoView.getCurrentPosition();
		SharedPreferences.Editor localEditor = this.prefs.edit();
		localEditor.putInt("position", i);
		localEditor.putString("prefix", this.prefix);
		localEditor.commit();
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
			if (paramBoolean)
				pageWebView.loadUrl("about:blank");
			// needsPrepare is false only after onPrepared ran, so played time is counted only for
			// playback that actually started.
			if (!needsPrepare) {
				if (!paused) {
					timer.cancel();
					paused = true;
				}
				if ((menuView != null)
						&& (menuView.getVisibility() == View.VISIBLE))
					menuView.setVisibility(View.GONE);
				if (!completed) {
					// Played time is measured from playStartMillis, which onPrepared sets.
					playedMillis = (System.currentTimeMillis() - playStartMillis);
					if (currentItem != null)
						recordStudyTime(playedMillis);
				}
			} else {
				timer.cancel();
			}
			if ((!downloadMode)
					&& (AppSession.sessionInfo.getTorServer(torKey) != null))
				WebServerManager.stoptor(torKey);
			if (startTimeMillis > 0L) {
				int j = (int) ((System.currentTimeMillis() - startTimeMillis) / 1000L);
				if (j > 0)
					((CrashApplication) getApplication()).setReportStatus(j);
			}
			if (!completed) {
				if (reportOnExit) {
					Handler localHandler = AppSession.sessionInfo.getMainHandler();
					if (localHandler != null)
						localHandler.sendEmptyMessage(312);
				} else {
					resumable = true;
				}
			}
			needsBlankPage = false;
			finish();
		}
		return true;
	}

	protected void showErrorDialog(String paramString) {
		// Skipped while finishing, because showing a dialog on a finishing activity fails.
		if (!isFinishing()) {
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
			localBuilder.setTitle(paramString);
			localBuilder.setIcon(android.R.drawable.ic_dialog_alert);
			localBuilder.setPositiveButton("确定",
					new PlayBaseRetryListener(this));
			localBuilder.create().show();
		}
	}

	protected boolean selectItem(String paramString) {
		return selectSco(paramString, this.visibleItems, this.currentIndex,
				this.indexMap, this.prefix);
	}

	protected void downloadPictures() {
		try {
			// Any exception aborts the remaining downloads, but uiHandler still gets message 1.
			File localFile = new File(this.sdcardPath + "/jalnorioCourses/pics/");
			if ((!localFile.exists()) || (!localFile.isDirectory()))
				localFile.mkdirs();
			String str1 = this.picBaseUrl + "/";
			int i = this.visibleItems.size();
			int j = 0;
			while (j < i) {
				File localTargetFile = new File(localFile,
						((ListItem) this.visibleItems.get(j)).getImage());
				// Rejects image names that resolve outside the pics directory, e.g. "../x.jpg".
				if (!isInsideDir(localFile, localTargetFile)) {
					Log.e("PlayBaseActivity", "invalid picture name "
							+ ((ListItem) this.visibleItems.get(j)).getImage());
					j++;
					continue;
				}
				URL localURL = new URL(
						str1 + ((ListItem) this.visibleItems.get(j)).getImage());
				URLConnection localURLConnection = localURL.openConnection();
				localURLConnection.setConnectTimeout(10000);
				localURLConnection.connect();
				InputStream localInputStream = localURLConnection.getInputStream();
				// A length of -1 (unknown) is rejected as well as 0.
				if (localURLConnection.getContentLength() <= 0)
					throw new RuntimeException("文件格式错误 ");
				if (localInputStream == null)
					throw new RuntimeException("stream is null");
				FileOutputStream localFileOutputStream = new FileOutputStream(
						localTargetFile);
				byte[] arrayOfByte = new byte[1024];
				while (true) {
					int k = localInputStream.read(arrayOfByte);
					if (k == -1) {
						localInputStream.close();
						localFileOutputStream.close();
						j++;
						break;
					}
					localFileOutputStream.write(arrayOfByte, 0, k);
				}
			}
		} catch (Exception localException) {
			String str2 = localException.toString();
			Log.e("PlayBaseActivity", str2);
		}
		if (this.handler != null)
			this.handler.sendEmptyMessage(1);
	}

	private static boolean isInsideDir(File dir, File file) throws IOException {
		// The trailing separator keeps a sibling such as "pics2/a.jpg" from passing the prefix
		// test for "pics".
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
		if (k != this.selectedPosition) {
			this.selectedPosition = k;
			this.adapter.setSelected(this.selectedPosition);
			this.adapter.notifyDataSetChanged();
			// Scrolls so the row before the selection stays visible above it.
			if (k > 0) {
				this.expandableList.setSelection(k - 1);
			} else {
				this.expandableList.setSelection(k);
			}
			this.titleView.setText(((ListItem) this.items.get(k)).getTitle());
		}
	}

	/**
	 * Returns the last installed package named com.adobe.flashplayer, or null.
	 */
	protected PackageInfo findFlashPackage() {
		List<PackageInfo> localList = getPackageManager().getInstalledPackages(4);
		PackageInfo localPackageInfo = null;
		for (PackageInfo localPackageInfo1 : localList) {
			if ("com.adobe.flashplayer".equals(localPackageInfo1.packageName)) {
				AppLog.info("PlayBaseActivity", "name" + localPackageInfo1.versionName);
			} else {
				localPackageInfo1 = localPackageInfo;
			}
			localPackageInfo = localPackageInfo1;
		}
		return localPackageInfo;
	}

	protected void setupVideoListeners() {
		this.videoView.setOnPreparedListener(this);
		this.videoView.setOnCompletionListener(new PlayCompletionListener(this));
		this.videoView.setPlayPauseListener(new PlayStateListener(this));
		this.videoView.setOnErrorListener(new PlayBaseErrorListener(this));
	}

	protected void setupWebView() {
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setBuiltInZoomControls(true);
		this.webView.getSettings().setSupportZoom(true);
		this.webView.getSettings().setUseWideViewPort(true);
		this.webView.getSettings().setLoadWithOverviewMode(true);
		this.webView.setWebViewClient(new PlayBaseWebViewClient(this));
		this.webView.setWebChromeClient(new PlayBaseChromeClient(this));
	}

	protected boolean parseMediaXml() {
		try {
			// The stylesheet instruction is stripped before parsing. Empty content returns false
			// without parsing.
			String str1 = loadMediaXml(this.mediaPath, 0).replace(
					"<?xml:stylesheet type=\"text/xsl\" href=\"../../model/mediaplayer.xsl\"?>",
					"");
			boolean bool3;
			if (str1.length() == 0) {
				bool3 = false;
			} else {
				XMLReader localXMLReader = SAXParserFactory.newInstance()
						.newSAXParser().getXMLReader();
				PPTSAXHandler localPPTSAXHandler = new PPTSAXHandler(this.items);
				localXMLReader.setContentHandler(localPPTSAXHandler);
				localXMLReader.parse(new InputSource(
						new ByteArrayInputStream(str1.getBytes())));
				localPPTSAXHandler.getResult();
				int k = this.items.size();
				// items without an image are merged into the following item
				for (int j = 0; j < k; j++) {
					ListItem localListItem = (ListItem) this.items.get(j);
					if (localListItem.isQuiz())
						this.quizItems.add(localListItem);
					if ((localListItem.getImage() == null) && (!localListItem.isQuiz())) {
						String str4 = ((ListItem) this.items.get(j)).getTitle();
						if ((str4 != null) && (j < k - 1))
							((ListItem) this.items.get(j + 1))
									.setTitle(str4
											+ ((ListItem) this.items.get(j + 1))
													.getTitle());
						this.items.remove(j);
						j--;
						k--;
					}
				}
				for (int l = 0; l < k; l++) {
					ListItem localListItem = (ListItem) this.items.get(l);
					// The start is taken from the first item whose image name before ".jpg"
					// matches the sid. It applies only when no start was set and not completing by
					// total time. A non-quiz image without ".jpg" makes substring throw, and the
					// whole parse reports failure.
					if ((!this.completeByTotalTime)
							&& (this.startSeconds == -1)
							&& (!localListItem.isQuiz())) {
						String localObject = localListItem.getImage();
						String str5 = localObject.substring(0,
								localObject.indexOf(".jpg"));
						String str6 = this.currentItem.sid;
						if (str6.contains("htm")) {
							if (str6.contains(str5))
								this.startSeconds = ((int) localListItem.getTime());
						} else if (str6.endsWith(str5)) {
							this.startSeconds = ((int) localListItem.getTime());
						}
					}
					// indexMap maps full index to visible index; with item 1 hidden it holds {0:0,
					// 2:1}.
					if (!((ListItem) this.items.get(l)).isHide()) {
						this.indexMap.put(l, this.visibleItems.size());
						this.visibleItems.add(localListItem);
					}
				}
				buildGroups();
				bool3 = true;
			}
			return bool3;
		} catch (Exception localException) {
			// Message 7 with text carries the failure to the UI thread.
			Message localMessage = new Message();
			localMessage.what = 7;
			localMessage.obj = "解析media.xml失败";
			if (this.handler != null)
				this.handler.sendMessage(localMessage);
			return false;
		}
	}

	protected void prepareData() {
		try {
			// The path is two directories up from mediaPath: "x/course/a/media.xml" gives
			// "x/course/navigate/navigate.xml". Errors are only logged, leaving the map empty or
			// partial.
			String str2 = this.mediaPath
					.substring(0, this.mediaPath.lastIndexOf("/"));
			String str1 = loadMediaXml(str2.substring(0, str2.lastIndexOf("/"))
					+ "/navigate/navigate.xml", 1);
			XMLReader localXMLReader = SAXParserFactory.newInstance()
					.newSAXParser().getXMLReader();
			this.naviIndexMap.clear();
			NaviSAXHandler localNaviSAXHandler = new NaviSAXHandler(
					this.naviIndexMap);
			localXMLReader.setContentHandler(localNaviSAXHandler);
			localXMLReader.parse(new InputSource(
					new ByteArrayInputStream(str1.getBytes())));
			localNaviSAXHandler.getResult();
		} catch (Exception localException) {
			Log.e("PlayBaseActivity", localException.toString());
		}
	}

	/**
	 * True when the index stored for prefix is less than the map size minus one; with 3 entries,
	 * index 2 gives false.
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
		// Course codes containing "_wats" always advance to the next courseware.
		if (!this.course.courseCode.contains("_wats") && !hasNextItem()) {
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
			localBuilder.setMessage("播放完毕");
			localBuilder.setNegativeButton("取消",
					new PlayBaseExitListener(this));
			localBuilder.setTitle("提示");
			localBuilder.create().show();
		} else {
			Toast.makeText(this, "播放下一个课件", Toast.LENGTH_SHORT).show();
			finishActivity(true);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);
		if (!this.skipReload)
			adjustLayout();
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		this.context = this;
		this.course = ((CrashApplication) getApplication()).getCurrentCourse();
		if (this.course == null) {
			Toast.makeText(this, "请稍后重试", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// One preferences file per course key holds the resume position.
		this.prefs = getSharedPreferences(this.course.key, 0);
		Bundle localBundle = getIntent().getExtras();
		this.videoUrl = localBundle.getString("video");
		this.basePath = localBundle.getString("slide");
		this.isNode = localBundle.getBoolean("isNode");
		this.mediaPath = localBundle.getString("media");
		// prefix is the second-to-last path segment, "a/b/c/media.xml" giving "c". With fewer than
		// three segments it stays null.
		if (this.mediaPath.contains("/")) {
			String[] arrayOfString = this.mediaPath.split("/");
			if (arrayOfString.length > 2) {
				this.prefix = arrayOfString[(arrayOfString.length - 2)];
			}
		}
		this.picBaseUrl = localBundle.getString("pic");
		this.completionRatio = localBundle.getDouble("part");
		this.torKey = localBundle.getString("tor");
		this.downloadMode = localBundle.getBoolean("download");
		this.completeByTotalTime = localBundle.getBoolean("single");
		Log.i("PlayBaseActivity", "part is " + this.completionRatio);
		Log.i("PlayBaseActivity", this.torKey + ", " + this.videoUrl + ", "
				+ this.completeByTotalTime);
		this.loadingDialog = new ProgressDialog(this);
		this.loadingDialog.setProgressStyle(0);
		this.loadingDialog.setTitle("提示");
		this.loadingDialog.setMessage("打开课程...");
		this.loadingDialog.setIndeterminate(false);
		this.loadingDialog.setCanceledOnTouchOutside(false);
		this.loadingDialog.show();
		this.rootItem = CourseTreeAdapter.currentChapter;
		this.currentItem = CourseTreeAdapter.currentLeaf;
		String str = "";
		if (this.completeByTotalTime)
			str = this.currentItem.location;
		// A non-numeric location is ignored and startSeconds stays -1.
		if (!str.equals("")) {
			try {
				this.startSeconds = Integer.parseInt(str);
			} catch (Exception localException) {
			}
		}
		// Progress runs every 2 s after a 2 s delay, and the base progress task every 15 minutes.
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

	@Override
	public void onPrepared(MediaPlayer paramMediaPlayer) {
		int i = this.prefs.getInt("position", 0);
		String str = this.prefs.getString("prefix", "");
		// Only the first prepare runs this setup; later prepares, e.g. after seeking, skip it.
		if (this.needsPrepare) {
			this.resumable = false;
			this.needsPrepare = false;
			this.timeBased = false;
			this.loadingDialog.dismiss();
			this.timer.schedule(this.positionTask, 0L, 1000L);
			this.paused = false;
			boolean bool = false;
			try {
				bool = Boolean
						.parseBoolean(AppSession.currentUser.options[0].enabled);
			} catch (Exception localException) {
			}
			if (bool) {
				this.tokenSuffix = AppSession.currentUser.loginName;
				// Longer names keep four characters: "student42" (length 9) gives substring(4, 8)
				// = "ent4".
				if (this.tokenSuffix.length() > 5) {
					this.tokenSuffix = this.tokenSuffix.substring(
							this.tokenSuffix.length() - 5,
							this.tokenSuffix.length() - 1);
				}
				timer.schedule(welcomeTask, 1000L, 30000L);
			}
			// Saved position is used only for a non-node item with a positive position saved under
			// the same prefix. Otherwise it seeks to startSeconds, or with startSeconds 0 or -1
			// loads the first slide.
			if ((this.isNode) || (i <= 0) || (!this.prefix.equals(str))) {
				if (this.startSeconds > 0) {
					this.videoView.seekTo(1000 * this.startSeconds);
				} else if (!this.items.isEmpty()) {

					String str1 = this.basePath + "/"+ ((ListItem) this.items.get(0)).getFile();
					this.currentFile = ((ListItem) this.items.get(0)).getFile();
					if (this.pageWebView != null)
						this.pageWebView.loadUrl(str1);
					this.currentUrl = str1;
				}
			} else {
			    this.videoView.seekTo(i);
			}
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
		// Parsing starts only while items is empty, so returning from the background does not
		// parse again.
		if (this.items.isEmpty())
			new PlayBaseInitThread(this).start();
		MobclickAgent.onPageStart("PlayBaseActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * Direction comes from comparing lastIndex to currentIndex; equal indexes search nothing and
	 * return false.
	 */
	protected boolean moveToItem() {
		boolean bool = false;
		ImsItem localImsItem = CourseTreeAdapter.currentChapter;
		if (this.lastIndex > this.currentIndex) {
			bool = findBrotherItem(localImsItem, this.currentIndex, false);
		} else if (this.lastIndex < this.currentIndex) {
			bool = findBrotherItem(localImsItem, this.currentIndex, true);
		}
		this.lastIndex = this.currentIndex;
		if (!bool)
			this.rootItem = CourseTreeAdapter.currentChapter;
		return bool;
	}
}
