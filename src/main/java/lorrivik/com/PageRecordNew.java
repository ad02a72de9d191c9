/*
 * Shows the course's chapter tree with the learning record of each item. The tree adapter and the
 * record sync object come from the application, and the course key is the name of the course
 * PageDetail stored there. A guide overlay appears while the "isFirstLearn" preference in
 * "usrinfo" is true. onCreate registers this page's own handler with the session. refreshView
 * starts a background sync unless one is already running for the course, and selectItem opens the
 * next item in a different directory.
 */
package lorrivik.com;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.CrashApplication;
import com.jalnorio.ims.CourseTreeAdapter;
import com.jalnorio.ims.ImsRecordSync;
import com.jalnorio.ims.item.ImsItem;
import com.jalnorio.tree.treeview.TreeNodeInfo;
import com.jalnorio.tree.treeview.TreeViewList;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.SAXException;

public class PageRecordNew extends Activity {
	private TreeViewList treeView;
	ImsRecordSync recordManager;
	private CourseTreeAdapter treeAdapter;
	String courseKey;
	Handler syncHandler;
	ProgressBar loadingBar;
	SharedPreferences prefs;
	private boolean firstLearn;
	FrameLayout guideLayout;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_record);
		if(AppSession.currentUser == null)
			AppSession.loadAccount(this);
		// "isFirstLearn" defaults to true, so the guide overlay shows until something stores
		// false.
		prefs = getSharedPreferences("usrinfo", MODE_PRIVATE);
		firstLearn = prefs.getBoolean("isFirstLearn", true);
		guideLayout = (FrameLayout) findViewById(R.id.fl);

		if (!firstLearn) {
			guideLayout.setVisibility(View.GONE);
		} else {
			guideLayout.setVisibility(View.VISIBLE);
		}
		guideLayout.setOnClickListener(new GuideDismissListener(this));
		ImageButton ibRefresh = (ImageButton) findViewById(R.id.ib_refresh);
		ibRefresh.setOnClickListener(new GuideCloseListener(this));

		treeView = (TreeViewList) findViewById(R.id.listview);
		treeAdapter = ((CrashApplication)this.getApplication()).getImsSession();
		recordManager = ((CrashApplication)this.getApplication()).getImsListener();
		// Without an adapter the tree stays empty, and a toast tells the user the course was built
		// wrongly.
		if(treeAdapter == null){
			Toast.makeText(this, "课程制作有误，请联系客服人员", Toast.LENGTH_SHORT).show();
		} else {
			treeView.setAdapter(treeAdapter);
		}
		((ImageButton)findViewById(R.id.common_titlebar_left)).setOnClickListener(new CloseClickListener(this));
		String courseName = getIntent().getStringExtra("courseName");
		String percent = getIntent().getStringExtra("percent");
		getIntent().getBooleanExtra("fromImsStu", false);

		TextView tvCourseName = (TextView)findViewById(R.id.tv_coursename);
		ProgressBar pb = (ProgressBar)findViewById(R.id.progress);
		tvCourseName.setText(courseName);
		// The percent string is truncated for the bar, so "45.5" shows as 45.
		if(StringUtils.isNotBlank(percent))
			pb.setProgress((int)Float.parseFloat(percent));
		((TextView)findViewById(R.id.title_bar_more_app)).setOnClickListener(new RecordClickListener(this));
		loadingBar = (ProgressBar) findViewById(R.id.bar);
		// If there is no current course or session, the error is printed and syncHandler may stay
		// unregistered.
		try {
			this.courseKey = ((CrashApplication) getApplication()).getCurrentCourse().name;
			syncHandler = new PageRecordHandler(this);
			AppSession.sessionInfo.setHandler(syncHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the next sibling. At the end of a branch it climbs the ancestors and returns the
	 * first ancestor's next sibling, so the last item of the whole tree yields null.
	 */
	private ImsItem nextItem(ImsItem current) {
		ImsItem next = (ImsItem) CourseTreeAdapter.treeStateManager.getNextSibling(current);
		if(next == null) {
			ImsItem parent = (ImsItem) CourseTreeAdapter.treeStateManager.getParent(current);
			while (parent != null) {
				next = (ImsItem) CourseTreeAdapter.treeStateManager.getNextSibling(parent);
				if(next != null)
					return next;
				parent = (ImsItem) CourseTreeAdapter.treeStateManager.getParent(parent);
			}
		}
		return next;
	}

	final void refreshView() {
		if (treeAdapter == null) {
			Toast.makeText(this, "课程制作有误，请联系客服人员", Toast.LENGTH_SHORT).show();
			return;
		}
		// The visible loading bar also serves as a guard, so a second tap while a sync is shown
		// starts nothing.
		if (loadingBar.getVisibility() != View.VISIBLE) {
			loadingBar.setVisibility(View.VISIBLE);
			loadRecordsIfNeeded();
		}
	}

	/**
	 * With forceReload, the backup record is loaded before the tree state is refreshed. Any
	 * failure is only logged, and no completion toast is shown.
	 */
	void syncRecords(boolean forceReload) {
		try {
			if (forceReload) {
				reloadData();
			}
			CourseTreeAdapter.treeStateManager.refresh();
			Toast.makeText(this, "同步学习记录完成", Toast.LENGTH_SHORT).show();
		} catch (Exception exc) {
			Log.e("PageRecordNew", exc.toString());
		}
	}

	private void loadRecordsIfNeeded() {
		// Skips the sync when the session already lists this course as syncing.
		if (!(AppSession.sessionInfo.syncingCourses.contains(courseKey))) {
			new SyncRecordThread(this).start();
		}
	}

	// opens the next item that lies in a different directory than the given one
	final boolean selectItem(ImsItem node) {
		// Compares the directory part of each href, up to the last "/". From "ch1/a.html", the
		// next item "ch1/b.html" is skipped and "ch2/a.html" is opened. If either href lacks "/",
		// the next item opens at once. Returns false when the tree state is missing or the tree
		// runs out.
		boolean ret = false;
		if(CourseTreeAdapter.treeStateManager == null) {
			return ret;
		}

		do {
			String dir = node.href;
			node = nextItem(node);
			if (node == null) {
				return ret;
			}
			String nextDir = node.href;
			if (dir.contains("/") && nextDir.contains("/")) {
				if(dir.substring(0, dir.lastIndexOf("/")).equals(nextDir.substring(0, nextDir.lastIndexOf("/")))){
					continue ;
				}
			}
			TreeNodeInfo nodeInfo = CourseTreeAdapter.treeStateManager
					.getNodeInfo(node);
			treeAdapter.openCourse(nodeInfo, true);
			ret = true;
			break;
		} while (true);
		return ret;
	}

	private void reloadData() throws IOException,
			ParserConfigurationException, SAXException {
		recordManager.loadBackupRecord();
	}

	final void startLoadTask() {
		new RefreshThread(this).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PageRecordNew");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PageRecordNew");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
