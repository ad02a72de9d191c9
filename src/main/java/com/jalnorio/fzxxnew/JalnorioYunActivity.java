/*
 * Shows a cloud-disk file browser. onCreate takes the user name and password from the intent, and
 * loadYun builds the request client and the loader, then starts a login thread. Folder navigation
 * uses three structures that move together: pathStack holds paths with the current one at index 0,
 * dirHistory holds the item lists of parent folders, and depth counts levels below the root.
 * loadYun and loadList start a thread only while the loading bar is hidden, so its visibility
 * works as a busy flag.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tsinghua.helper.R;
import com.jalnorio.CloudRequestBuilder;
import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.adapter.NetFileListAdapter;
import com.jalnorio.fzxxnew.course.NetDiskClient;
import com.jalnorio.fzxxnew.domain.NetFileItem;
import com.jalnorio.fzxxnew.yun.UploadMenu;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络云盘主界面
 */
public class JalnorioYunActivity extends Activity implements View.OnClickListener {

	// 顶部标题
	private ImageButton backButton;
	private TextView uploadButton, mkdirButton;
	private TextView aboutView;
	// 配额相关
	private ProgressBar quotaBar;
	private TextView useView, totalView, dirView;
	// 相关组件
	private View emptyView, emptyTimeoutView;
	/**
	 * These fields are package-private, like loadingBar, pullList, pathStack, yunLoader,
	 * displayItems, currentItems and handler, so any class in this package that is given the
	 * activity can read them.
	 */
	View emptyNetView;
	ProgressBar loadingBar;
	PullToRefreshListView pullList;
	private ListView listView;
	// 当前登录信息
	private String username, host, password;
	// 当前文件夹深度
	private int depth = 0;
	// 路径回调
	private StringResultCallback pathListener;
	// 当前路径栈
	ArrayList pathStack = new ArrayList();
	// 网络访问相关
	private CloudRequestBuilder yunClient;
	/**
	 * Built once in loadYun over yunClient; doMkdir calls it from a worker thread.
	 */
	NetDiskClient yunLoader;
	// 文件列表相关
	private NetFileListAdapter fileAdapter;
	/**
	 * Only passed on to the adapter that refreshList creates.
	 */
	private HashMap fileIcons = new HashMap();
	// 显示列表
	ArrayList displayItems = new ArrayList();
	// 当前显示的文件列表
	ArrayList currentItems = new ArrayList();
	// 文件夹历史记录
	private ArrayList dirHistory = new ArrayList();
	// 回调
	Handler handler;

	/** 单位化显示尺寸 */
	private String formatSize(long size) {
		String result = "";

		// Bytes become megabytes through two divisions by 1024. For example, 1,610,612,736 bytes
		// is 1536 MB, which is not below 1024, so the GB branch prints 1.5GB.
		float mbSize = size / 1024.0f / 1024.0f;
		float gbSize = mbSize / 1024.0f;

		// The pattern keeps one decimal digit, so 524,288 bytes prints as 0.5MB and 0 bytes prints
		// as 0.0MB.
		DecimalFormat decimalFomater = new DecimalFormat("######0.0");

		if (mbSize < 1024) {
			// 小于1G
			result = decimalFomater.format(mbSize);
			result += "MB";
		} else {
			result = decimalFomater.format(gbSize);
			result += "GB";
		}
		return result;
	}

	/** 列表项点击处理 */
	void onItemClick(int position, View view) {
		// 获取当前选择项
		NetFileItem item = (NetFileItem) displayItems.get(position);
		// The deleted check comes before the folder check, so a deleted folder shows the toast and
		// is not opened.
		if (item.deleted) {
			// 文件已被删除
			showToast("该文件已删除");
		} else if (item.isDir) { // 目录
			if (pathListener != null) // 路径
				pathListener.onResult(item.path);

			// The current list is saved before currentItems is replaced, so goBack can restore it
			// without a network load.
			dirHistory.add(0, currentItems);
			// 结束当前界面的显示
			displayItems.clear();
			fileAdapter.notifyDataSetChanged();
			// 记录路径
			pathStack.add(0, item.path);
			// 记录深度
			currentItems = new ArrayList();
			// depth, pathStack and dirHistory each grow by one here and shrink by one in goBack,
			// which keeps their heads in step.
			depth++;
			// 加载下一目录
			loadList();
		} else { // 文件，进入文件信息页面
			// A file opens the detail screen with the item as a parcelable under the key item. The
			// folder and the list stay as they were.
			Intent i = new Intent(this, JalnorioYunFileActiviy.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("item", item);
			i.putExtras(bundle);
			startActivity(i);
		}
		// This runs after every branch, so the label shows the head of pathStack even after a file
		// or a deleted item was tapped.
		setDirText((String) pathStack.get(0));
	}

	/** 配额数据更新 */
	void updateQuota(String quotaBack) throws JSONException {
		// A missing usage or quota key throws JSONException to the caller.
		JSONObject back = new JSONObject(quotaBack);

		long use = back.getLong("usage");
		long total = back.getLong("quota");
		long left = total - use;

		String useSizeDisplay = formatSize(use);
		// The second label gets the space left, quota minus usage. For example, a 10 GB quota with
		// 2 GB used shows 8.0GB.
		String totalSizeDisplay = formatSize(left);

		// 更新显示
		useView.setText(useSizeDisplay);
		totalView.setText(totalSizeDisplay);

		// Usage is multiplied by 100 as a long before the division, so the percentage is not cut
		// to 0. For example, 2 GB of 10 GB gives 20.
		long temp = use * 100;
		quotaBar.setProgress((int) (temp / total));
		quotaBar.setVisibility(View.VISIBLE);
	}

	/** 登录云盘 */
	private void loadYun(String username, String password) {
		// A call made while the bar is visible does nothing, so no second login thread starts
		// during a load.
		if (loadingBar.getVisibility() != View.VISIBLE) {
			loadingBar.setVisibility(View.VISIBLE);
			// 新建client
			if (yunClient == null)
				yunClient = new CloudRequestBuilder(ServerUrls.yunpanApiUrl, host,
						this.username, password);
			else
				yunClient.setCredentials(this.username, password);

			// The loader is built only once and keeps the first client. Later logins update that
			// client's credentials instead.
			if (yunLoader == null)
				yunLoader = new NetDiskClient(yunClient, this);

			// 启动线程加载云盘数据
			JalnorioYunLoginThread loginThread = new JalnorioYunLoginThread(this);
			loginThread.start();
		}
	}

	/** 初始化页面组件 */
	private void initViews() {
		// 获取控件
		quotaBar = (ProgressBar) findViewById(R.id.yun_progressbar);

		aboutView = (TextView) findViewById(R.id.about);
		aboutView.setOnClickListener(this);

		backButton = (ImageButton) findViewById(R.id.back);
		uploadButton = (TextView) findViewById(R.id.upload);
		uploadButton.setVisibility(View.VISIBLE);

		mkdirButton = (TextView) findViewById(R.id.mkdir);
		mkdirButton.setOnClickListener(this);

		useView = (TextView) findViewById(R.id.use);
		totalView = (TextView) findViewById(R.id.total);
		dirView = (TextView) findViewById(R.id.yun_dir);
		emptyView = findViewById(R.id.empty);
		emptyNetView = findViewById(R.id.empty_net);
		emptyTimeoutView = findViewById(R.id.empty_timeout);
		loadingBar = (ProgressBar) findViewById(R.id.bar);
		pullList = (PullToRefreshListView) findViewById(R.id.yun_list);

		// Only a pull down from the top of the list triggers a refresh.
		pullList.setMode(Mode.PULL_FROM_START);

		// This seeds the stack with the empty root path that isAtRoot tests. It must run before
		// any pathStack.get(0).
		pathStack.add(0, "");

		listView = pullList.getRefreshableView();
		listView.setOnItemClickListener(new JalnorioYunItemClickListener(this));

		// 添加下拉相应
		pullList.setOnRefreshListener(new JalnorioYunRefreshListener(this));

		// 添加事件
		backButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
	}

	/** 更新路径显示 */
	private void setDirText(String path) {
		// 更新文件路径显示
		dirView.setText(path);
	}

	/** 重新加载 */
	final void reloadRoot() {
		// Both lists are emptied and the adapter is told before loading, so old entries disappear
		// right away.
		currentItems.clear();
		displayItems.clear();
		fileAdapter.notifyDataSetChanged();
		loadList();
	}

	/** Toast消息显示 */
	private void showToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	/** 加载文件列表 */
	final void loadList() {
		if (loadingBar.getVisibility() != View.VISIBLE) {
			loadingBar.setVisibility(View.VISIBLE);
			// 通过线程进行加载
			JalnorioYunOperationThread loadThread = new JalnorioYunOperationThread(this);
			loadThread.start();
		}
	}

	/** 是否是根目录 */
	private boolean isAtRoot() {
		// True only when the head is the empty path that initViews pushed.
		return ((String) pathStack.get(0)).equals("");
	}

	/** 刷新列表显示 */
	final void refreshList() {
		// The adapter holds displayItems itself, so the list is refilled in place and never
		// replaced. The adapter is created on the first call only.
		displayItems.clear();
		displayItems.addAll(currentItems);
		if (fileAdapter == null) {
			fileAdapter = new NetFileListAdapter(this, displayItems, fileIcons);
			listView.setAdapter(fileAdapter);
		} else {
			fileAdapter.notifyDataSetChanged();
		}

		// 空判定
		if (displayItems.isEmpty())
			emptyView.setVisibility(View.VISIBLE);
		else
			emptyView.setVisibility(View.GONE);

	}

	/** 创建文件夹 */
	private void makeDirectory() {
		doMkdir();
	}

	private void doMkdir() {
		final EditText input = new EditText(this);
		input.setSingleLine();
		new AlertDialog.Builder(this).setTitle("新建文件夹").setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						final String name = input.getText().toString().trim();
						// A blank or whitespace-only name does nothing and the dialog just closes.
						if (!name.isEmpty()) {
							final String parent = (String) pathStack.get(0);
							loadingBar.setVisibility(View.VISIBLE);
							// Made off the UI thread; what 0 then lists the folder again (4 on failure, as a failed listing sends).
							new Thread() {
								public void run() {
									try {
										// The new path joins the head folder and the name. At the
										// root it is just name, and both the parent docs/ and the
										// parent docs give docs/name.
										yunLoader.makeDirectory(parent.isEmpty() ? name : (parent.endsWith("/") ? parent + name : parent + "/" + name));
										handler.sendEmptyMessage(0);
									} catch (Exception e) {
										handler.obtainMessage(4, e.getMessage()).sendToTarget();
									}
								}
							}.start();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 返回上一级目录，已在最上层时返回false */
	public boolean goBack() {
		// One level is popped only when there is history. While a load is running, the back counts
		// as handled and the folder stays.
		if (depth > 0 && !dirHistory.isEmpty()) {
			if (loadingBar.getVisibility() == View.VISIBLE) {
				return true;
			}
			depth--;

			// The parent's saved list comes back and leaves history, then the path is popped so
			// the head names the parent again.
			currentItems = (ArrayList) dirHistory.get(0);
			dirHistory.remove(0);

			pathStack.remove(0);
			if (pathListener != null)
				if (pathStack.isEmpty())
					pathListener.onResult("");
				else
					pathListener.onResult((String) pathStack.get(0));
			refreshList();
			setDirText((String) pathStack.get(0));
		} else {
			// At the top level the upload button is shown, mkdir is hidden, and false tells the
			// caller that nothing was popped.
			uploadButton.setVisibility(View.VISIBLE);
			mkdirButton.setVisibility(View.GONE);
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回按钮
		case R.id.back:
			// At the root, back closes the screen. Anywhere else it climbs one folder.
			if (isAtRoot())
				finish();
			else
				goBack();
			break;
		case R.id.upload:
			// 打开上传菜单
			Intent iMenu = new Intent(JalnorioYunActivity.this, UploadMenu.class);
			// The upload menu gets the current folder path, which is empty at the root.
			iMenu.putExtra("path", (String) pathStack.get(0));
			startActivity(iMenu);
			break;
		case R.id.about:
			Intent i = new Intent(this, LoadHtmlActivity.class);
			i.putExtra("url", ServerUrls.privacyPolicyUrl);
			i.putExtra("title", "云盘使用说明");
			startActivity(i);
			break;
		case R.id.mkdir:
			makeDirectory();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yun);
		Intent intent = getIntent();

		username = intent.getStringExtra("usr");
		password = intent.getStringExtra("pas");
		// The host comes from the first server of the current session user.
		host = AppSession.currentUser.servers[0].host;

		// 回调处理
		handler = new JalnorioYunHandler(this);
		// initViews must run before loadYun, which reads loadingBar.
		initViews();
		loadYun(username, password);
	}

	/** 按键点击监听 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks every key as consumed, so only the back key has any effect here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isAtRoot())
				finish();
			else
				goBack();
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// displayItems is non-empty only after refreshList has run, and that run also created the
		// fileAdapter that reloadRoot notifies.
		if (displayItems.isEmpty())
			loadList();
		else
			// 重新加载
			reloadRoot();
	}
}
