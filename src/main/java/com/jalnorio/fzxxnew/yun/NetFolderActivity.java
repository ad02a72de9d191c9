/*
 * Folder picker over the cloud disk that keeps a stack of paths with the current folder at index
 * 0. onCreate starts at the root, and init checks the login on a worker thread; NetFolderHandler
 * receives the numbered messages that the worker threads post. Opening an item pushes its path and
 * reloads, Back pops until the root and then finishes, and 确定 returns the top path. The visibility
 * of loadingView doubles as a busy flag that blocks Back navigation and folder creation while a
 * request runs.
 */
package com.jalnorio.fzxxnew.yun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.CrashApplication;
import com.jalnorio.fzxxnew.adapter.NetFileListAdapter;
import com.jalnorio.fzxxnew.course.NetDiskClient;
import com.jalnorio.fzxxnew.domain.NetFileItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picks a folder of the cloud disk as upload target. Uses the client that JalnorioYunActivity
 * logged in; returns RESULT_OK with the chosen folder under "path" ("" is the root).
 */
public class NetFolderActivity extends Activity implements View.OnClickListener {
	PullToRefreshListView refreshListView;
	private ListView listView;
	View loadingView;
	private View emptyView;
	private TextView dirView;
	NetDiskClient client;
	NetFileListAdapter adapter;
	// what the server returned for the current folder
	ArrayList fileItems = new ArrayList();
	// the folders of fileItems, shown in the list
	ArrayList displayItems = new ArrayList();
	// folder stack, current folder at index 0
	ArrayList pathStack = new ArrayList();
	/**
	 * Only read in this class, so it stays false until it is set elsewhere, and until then folder
	 * creation is refused.
	 */
	boolean initialized = false;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yun);
		findViewById(R.id.back).setOnClickListener(this);
		TextView okView = (TextView) findViewById(R.id.upload);
		okView.setText("确定");
		okView.setVisibility(View.VISIBLE);
		okView.setOnClickListener(this);
		View mkdirView = findViewById(R.id.mkdir);
		mkdirView.setVisibility(View.VISIBLE);
		mkdirView.setOnClickListener(this);
		dirView = (TextView) findViewById(R.id.yun_dir);
		emptyView = findViewById(R.id.empty);
		loadingView = findViewById(R.id.bar);
		refreshListView = (PullToRefreshListView) findViewById(R.id.yun_list);
		refreshListView.setMode(Mode.PULL_FROM_START);
		refreshListView.setOnRefreshListener(new NetFolderRefreshListener(this));
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(new NetFolderItemClickListener(this));
		// The root path sits at the bottom of the stack, and goBack never pops the last entry.
		pathStack.add(0, "");
		dirView.setText("");
		handler = new NetFolderHandler(this);
		// Reuses the shared client from CrashApplication.appConfig; init reports a null client as
		// not logged in.
		client = CrashApplication.appConfig;
		init();
	}

	/** Checks the cloud-disk login off the UI thread: message 1 on success, 2 with the reason otherwise. */
	private void init() {
		loadingView.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				// Every path, exceptions included, ends in exactly one message to handler.
				try {
					if (client == null) {
						handler.obtainMessage(2, "请先登录云盘").sendToTarget();
					} else if (client.authenticate()) {
						handler.sendEmptyMessage(1);
					} else {
						handler.obtainMessage(2, "错误的用户名或密码").sendToTarget();
					}
				} catch (Exception e) {
					// String.valueOf turns a null exception message into the text "null" instead
					// of passing null.
					handler.obtainMessage(2, String.valueOf(e.getMessage())).sendToTarget();
				}
			}
		}.start();
	}

	/** Loads the folder at the top of pathStack into fileItems (message 3 or 4). */
	final void loadFileList() {
		loadingView.setVisibility(View.VISIBLE);
		new LoadFileListThread(this).start();
	}

	/** Shows the live folders of fileItems. */
	final void showFileList() {
		displayItems.clear();
		for (int i = 0; i < fileItems.size(); i++) {
			NetFileItem item = (NetFileItem) fileItems.get(i);
			// Only folders not flagged deleted are listed, since only a folder can be chosen as
			// the target.
			if (item.isDir && !item.deleted) {
				displayItems.add(item);
			}
		}
		if (adapter == null) {
			// The adapter gets an empty map and the same displayItems list, which later reloads
			// refill in place.
			adapter = new NetFileListAdapter(this, displayItems, new HashMap());
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		emptyView.setVisibility(displayItems.isEmpty() ? View.VISIBLE : View.GONE);
		dirView.setText((String) pathStack.get(0));
	}

	/** Enters the folder shown at position. */
	final void openItem(int position) {
		// Guards against stale positions, such as a tap after the list was cleared.
		if (position < 0 || position >= displayItems.size()) {
			return;
		}
		NetFileItem item = (NetFileItem) displayItems.get(position);
		// The new path goes on top before loading, because the loader reads index 0.
		pathStack.add(0, item.path);
		// Both lists and the adapter are cleared together, so the old folder can be neither seen
		// nor tapped while the new one loads.
		fileItems.clear();
		displayItems.clear();
		adapter.notifyDataSetChanged();
		dirView.setText(item.path);
		loadFileList();
	}

	/** Makes the folder absDir (message 3 or 6). */
	final void createFolder(String absDir) {
		loadingView.setVisibility(View.VISIBLE);
		new CreateFolderThread(this, absDir).start();
	}

	private void goBack() {
		if (pathStack.size() > 1) {
			// While a load or create runs, Back is ignored instead of changing the stack
			// underneath it.
			if (loadingView.getVisibility() == View.VISIBLE) {
				return;
			}
			pathStack.remove(0);
			fileItems.clear();
			displayItems.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			dirView.setText((String) pathStack.get(0));
			loadFileList();
		} else {
			// At the root, the activity finishes without setting a result, so the caller keeps its
			// old target.
			finish();
		}
	}

	private void showCreateDialog() {
		EditText input = new EditText(this);
		input.setSingleLine();
		// The typed name reaches NetFolderCreateListener through the EditText it is given.
		new AlertDialog.Builder(this).setTitle("新建文件夹").setView(input)
				.setPositiveButton("确定", new NetFolderCreateListener(this, input))
				.setNegativeButton("取消", new NetFolderDismissListener(this)).show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			goBack();
			break;
		case R.id.upload:
			Intent data = new Intent();
			// Returns the path on top of the stack, which is the root's empty path when nothing
			// was opened.
			data.putExtra("path", (String) pathStack.get(0));
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.mkdir:
			// Creating a folder is allowed only after the login was confirmed and while no request
			// is running.
			if (initialized && loadingView.getVisibility() != View.VISIBLE) {
				showCreateDialog();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key acts like the back button, moving up a folder or finishing at the root; key
		// repeats are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
