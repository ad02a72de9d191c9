/*
 * Loads a course's item tree into an in-memory tree state, decides whether the course needs
 * downloading or refreshing, and opens items for study. onCreate fetches the course and account
 * and creates the tree state and a save timer. ImsRecordSync fills treeState and treeIds;
 * initTreeView then builds the CourseTreeAdapter and publishes it and the loader on the
 * application object. The refresh, download and prepare threads start only when courseInfo.key is
 * not already in the session's activeUrls.
 */
package com.jalnorio.ims;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.jalnorio.TorStat;
import com.jalnorio.WebServerManager;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.CrashApplication;
import com.jalnorio.fzxxnew.course.CourseController;
import com.jalnorio.fzxxnew.course.CourseInfo;
import com.jalnorio.fzxxnew.course.HttpUtil;
import com.jalnorio.ims.item.ImsItem;
import com.jalnorio.swipeback.SwipeBackActivity;
import com.jalnorio.tree.treeview.InMemoryTreeStateManager;
import com.jalnorio.tree.treeview.TreeNodeInfo;
import com.jalnorio.tree.treeview.TreeStateManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

abstract public class DetailBaseActivity extends SwipeBackActivity {
	public CourseInfo courseInfo;

	protected CourseTreeAdapter treeController;
	public ImsRecordSync courseLoader;
	protected TreeStateManager treeState; 

	Handler mainHandler;
	protected String statusMessage;
        private Callback loadedListener;
        ArrayList treeIds = new ArrayList();
        private ImsItem foundItem = null;
	private Timer saveTimer = new Timer();
	private TimerTask saveTask = new DetailSyncTask(this);
	boolean enabled = true;

	/**
	 * Clears the tree state and the id list before reloading, so no nodes from an earlier load
	 * remain. The loader is created once and then reused.
	 */
	void reloadCourse() throws IOException, ParserConfigurationException, SAXException {
		treeState.clear();
		treeIds.clear();

		if (courseLoader == null)
			courseLoader = new ImsRecordSync(treeState, courseInfo, treeIds, this);

		courseLoader.loadBackupRecord();
	}

	/**
	 * Depth-first search that stores the first item whose sid equals sid in foundItem. Callers
	 * reset foundItem to null first, because a non-null value ends the loop at every level.
	 */
	private void findItemBySid(ImsItem imsItem, String sid) {
		List children = treeState.getChildren(imsItem);
		int childCount = children.size();

		for (int i = 0; i < childCount && foundItem == null; i++) {
			ImsItem childItem = (ImsItem) children.get(i);

			if (sid.equals(childItem.sid)) {
				foundItem = childItem;
				break;
			}

			if (!treeState.getChildren(childItem).isEmpty())
				findItemBySid(childItem, sid);
		}
	}

	/**
	 * The reply is saved before it is applied; when applyServerResponse returns false, loadRecord
	 * is used instead.
	 */
	void loadCourse(String result) throws IOException, ParserConfigurationException, JSONException, SAXException {
		treeState.clear();
		treeIds.clear();

		if (courseLoader == null)
			courseLoader = new ImsRecordSync(treeState, courseInfo, treeIds, this);

		courseLoader.saveServerResponse(result);

		if (!courseLoader.applyServerResponse(result))
			courseLoader.loadRecord();
	}

	/**
	 * Diagonal in inches is the pixel diagonal divided by 160 × density. E.g. 1920×1200 at density
	 * 2 gives about 2264 / 320 ≈ 7.1, which is above 6 and so counts as a tablet.
	 */
	protected boolean isTabletScreen(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);

		double result = Math.sqrt(Math.pow(metrics.widthPixels, 2) + Math.pow(metrics.heightPixels, 2)) / (160 * metrics.density);

		if (result > 6)
			return true;
		else
			return false;
	}

	/**
	 * Returns the next sibling, or else the next sibling of the nearest ancestor that has one.
	 * Returns null when none exists, including for a top-level item without a next sibling.
	 */
	private ImsItem findNextItem(ImsItem imsItem) {
		ImsItem nextSiblingItem = (ImsItem) treeState.getNextSibling(imsItem);

		if (nextSiblingItem == null) {
			ImsItem parentItem = (ImsItem) treeState.getParent(imsItem);

			if (parentItem != null) {
				nextSiblingItem = (ImsItem) treeState.getNextSibling(parentItem);

				while (nextSiblingItem == null) {
					parentItem = (ImsItem) treeState.getParent(parentItem);
					if (parentItem == null)
						return null;
					nextSiblingItem = (ImsItem) treeState.getNextSibling(parentItem);
				}
			}

			return nextSiblingItem;
		} else {
			return nextSiblingItem;
		}
	}

	private void startDownloadThread() {
		if (courseInfo == null)
			finish();

		if (!AppSession.sessionInfo.activeUrls.contains(courseInfo.key)) {
			// The key is added here and is not removed in this method.
			AppSession.sessionInfo.activeUrls.add(courseInfo.key);
			new DetailRefreshThread(this).start();
		}
	}

	/**
	 * On the first call treeIds must be non-empty, since its first element is the adapter's root
	 * id; later calls only refresh the tree state. loadedListener is notified either way.
	 */
	void initTreeView() {
		if (treeController == null) {
			treeController = new CourseTreeAdapter(this, treeState, 
                        (Integer) treeIds.get(0), isTabletScreen(this));
			((CrashApplication) getApplication()).setImsSession(treeController);
			((CrashApplication) getApplication()).setImsListener(courseLoader);
		} else
			treeState.refresh();

		if (loadedListener != null)
			loadedListener.reloadCourse();
	}

	public void setLoadedListener(Callback callback) {
		loadedListener = callback;
	}

	public void openCourse(String url, boolean reloadLink) {
		if (courseInfo == null)
			finish();

		if (!AppSession.sessionInfo.activeUrls.contains(courseInfo.key)) {
			AppSession.sessionInfo.activeUrls.add(courseInfo.key);
			new DetailDownloadThread(this, url, reloadLink).start();
			// The key is removed right after start() returns, not when the thread ends;
			// startPrepareThread does the same.
			AppSession.sessionInfo.activeUrls.remove(courseInfo.key);
		}
	}

	/**
	 * Advances with findNextItem, skipping items whose href has the same directory part (the text
	 * before the last '/') as the previous one, and opens the first that differs. E.g. from
	 * a/1.htm, a/2.htm is skipped and b/1.htm is opened. Hrefs without '/' always open. Returns
	 * false when the tree runs out.
	 */
	public boolean selectNextItem(ImsItem imsItem) {
		while (true) {
			String curUrl = imsItem.href;
			imsItem = findNextItem(imsItem);
			if (imsItem == null)
				return false;

			String newUrl = imsItem.href;
			if (curUrl.contains("/") && newUrl.contains("/") && 
				curUrl.substring(0, curUrl.lastIndexOf("/")).equals(newUrl.substring(0, newUrl.lastIndexOf("/")))) {
				continue;
			} else {
				TreeNodeInfo treeNodeInfo = treeState.getNodeInfo(imsItem);
				treeController.openCourse(treeNodeInfo, true);
				break;
			}
		}

		return true;
	}

	public void startUpdateThread() {
		if (courseLoader == null)
			courseLoader = new ImsRecordSync(treeState, courseInfo, treeIds, this);

		// Unlike the other thread starters, this one does not consult activeUrls.
		new DetailLoadThread(this).start();
	}

	protected void startPrepareThread() {
		if (courseInfo == null)
			finish();

		if (!AppSession.sessionInfo.activeUrls.contains(courseInfo.key)) {
			AppSession.sessionInfo.activeUrls.add(courseInfo.key);
			new DetailStartThread(this).start();
			AppSession.sessionInfo.activeUrls.remove(courseInfo.key);
		}
	}

	/**
	 * Picks statusMessage from the torrent state and returns whether to show it. With no torrent,
	 * or a partial one whose course name contains "_wats", it downloads unless allow3G is false
	 * and HttpUtil reports network type 2. Other partial courses only refresh, and a finished
	 * course refreshes with no message.
	 */
	protected boolean checkDownloadState() {
		boolean showMessage = true;
		TorStat torStat = (TorStat) WebServerManager.gettorstat(courseInfo.torKey);

		if (torStat == null) {
			if (CrashApplication.allow3G == false && 
                        2 == HttpUtil.getNetworkType(DetailBaseActivity.this)) {
				statusMessage = "课程未下载完！3G网络不允许下载，可在设置中开启";
			} else {
				statusMessage = "正在下载课程";
				AppSession.sessionInfo.startCourse(courseInfo, "", true);
				startDownloadThread();
			}
		} else {
			if (torStat.percentDone < 1) {
				if (courseInfo.courseName.contains("_wats")) {
					if (CrashApplication.allow3G == false && 2 == HttpUtil
							.getNetworkType(DetailBaseActivity.this)) {
						statusMessage = "课程未下载完！3G网络不允许下载，可在设置中开启";
					} else {
						statusMessage = "正在下载课程";
						AppSession.sessionInfo.startCourse(courseInfo, "", true);
						startDownloadThread();
					}
				} else {
					statusMessage = "正在刷新学习记录";
					startDownloadThread();
				}
			} else {
				showMessage = false;
				startDownloadThread();
			}
		}

		return showMessage;
	}

	/**
	 * Opens the item whose sid is the location stored on the tree's first node. If that location
	 * is empty or matches nothing, it follows first children from the first node down to a leaf
	 * and opens that.
	 */
	public void restoreLastPosition() {
		if (treeController == null || treeController.isEmpty()) {
			Toast.makeText(this, "课程制作有误，请联系客服人员", Toast.LENGTH_SHORT).show();
		} else {
			String sid = ((ImsItem) treeController.getTreeId(0)).location;
			foundItem = null;

			if (!sid.isEmpty())
				findItemBySid(null, sid);

			TreeNodeInfo treeNodeInfo;

			if (foundItem == null) {
				treeNodeInfo = treeController.getTreeNodeInfo(0);

				while (treeNodeInfo.isWithChildren()) {
					ImsItem childItem = (ImsItem) treeState.getChildren(treeNodeInfo.getId()).get(0);
					treeNodeInfo = treeState.getNodeInfo(childItem);
				}
			} else
				treeNodeInfo = treeState.getNodeInfo(foundItem);

			treeController.openCourse(treeNodeInfo, false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		courseInfo = ((CrashApplication) getApplication()).getCurrentCourse();

		if (AppSession.currentUser == null)
			AppSession.loadAccount(this);

		if (AppSession.sessionInfo == null)
			AppSession.sessionInfo = new CourseController(this);

		// Without a course or a user id the screen closes, and the handler, tree state and timer
		// are never set up.
		if (courseInfo == null || AppSession.currentUser == null || AppSession.currentUser.userId.isEmpty()) {
			finish();
		} else {
			mainHandler = new DetailHandler(this);
			treeState = new InMemoryTreeStateManager();
			// Runs DetailSyncTask 30 minutes (1800000 ms) after creation and every 30 minutes
			// after that; onDestroy cancels the timer.
			saveTimer.schedule(saveTask, 30 * 60 * 1000, 30 * 60 * 1000);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("DetailBaseActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("DetailBaseActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		saveTimer.cancel();
		super.onDestroy();
	}
}
