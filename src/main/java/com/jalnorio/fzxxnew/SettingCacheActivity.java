/*
 * Lets the user browse directories, pick one as the cache location, and switch the stored location
 * after checks. onCreate opens the parent of the stored path, so the current location appears as a
 * row and is marked on the first scan. CacheFileAdapter reports the picked folder through
 * onPathSelected into currentPath, and moving to another folder clears it. The confirm button
 * compares currentPath with the stored path and checks free space and write access. After the user
 * agrees, clearCache deletes the old cache folder on a worker thread, and progress comes back
 * through handler.
 */
package com.jalnorio.fzxxnew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.adapter.CacheFileAdapter;
import com.jalnorio.fzxxnew.adapter.PathSelectCallback;
import com.jalnorio.fzxxnew.domain.FileItem;
import com.jalnorio.fzxxnew.course.FileDeleter;
import com.jalnorio.fzxxnew.course.SettingsPrefs;
import com.jalnorio.fzxxnew.keyboard.InputMethodUtils;
import com.jalnorio.fzxxnew.view.BaseDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class SettingCacheActivity extends Activity implements
		View.OnClickListener, PathSelectCallback {
	private ImageButton backButton;
	private Button confirmButton;

	private String title;
	private ImageView dirImage;
	private TextView titleText;
	private View titleBar;
	private TextView backText;
	private TextView pathText;

	/**
	 * Rows shown by the list; refreshFileList rebuilds it in place, so the adapter keeps the same
	 * list object.
	 */
	private List fileItems = new ArrayList();

	private ListView fileListView;

	/**
	 * Number of entries in the first scanned directory, files included; passed to the adapter when
	 * it is created.
	 */
	public int fileCount;
	public String startPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	/**
	 * Replaced by navigateTo; updatePathText and new-folder creation read it.
	 */
	File currentDir = new File(startPath);

	/**
	 * True only during onCreate, so the first navigateTo keeps currentPath at the stored path
	 * instead of clearing it.
	 */
	private boolean initialLoad = true;
	/**
	 * Time of the last key press; a helper thread resets it to 0 after 500 ms, and onKeyDown uses
	 * it to detect a double press.
	 */
	long lastBackPressTime = 0;

	CacheFileAdapter fileAdapter;
	ProgressDialog waitDialog;

	/**
	 * Only the first refreshFileList looks for the row equal to startPath to mark it selected.
	 */
	public boolean firstScan = true;

	private String settingsName = "Settings";

	Handler handler;
	AlertDialog alertDialog;
	/**
	 * Folder the user chose, or null after moving to another folder once start-up is over.
	 */
	String currentPath;

	/**
	 * 500 MiB, that is 524,288,000 bytes.
	 */
	private final long minFreeBytes = 500 * 1024 * 1024;

	/**
	 * A row whose folder has content, by FileDeleter's size, is opened if it is a readable
	 * directory. A row with size 0 toggles its checkbox instead, so an empty folder is selected
	 * rather than entered.
	 */
	void handleItemClick(long position, View view) {

		String name = ((FileItem) fileItems.get((int) position)).getFile()
				.getName();
		if (name.equals("..")) {
			File parent = currentDir.getParentFile();
			if (parent != null) {
				navigateTo(parent);
			}
		} else {
			File dir = new File(currentDir.getAbsolutePath(), name);
			long size = new FileDeleter().getSize(dir);
			if (size > 0) {

				if (dir.isDirectory() && dir.canRead()) {
					navigateTo(dir);
				}
			} else {
				view.findViewById(R.id.cache_cb).performClick();
			}

		}
	}

	void showToast(String message, boolean longLength) {
		Toast.makeText(SettingCacheActivity.this, message, Toast.LENGTH_SHORT)
				.show();
	}


	/**
	 * currentDir moves only for directories; for a non-directory, listFiles returns null and an
	 * empty list is shown. After start-up each move clears currentPath, so a choice made in
	 * another folder does not carry over.
	 */
	void navigateTo(File dir) {
		if (dir.isDirectory()) {
			currentDir = dir;
			if (!initialLoad) {

				currentPath = null;
			}
		}

		refreshFileList(dir.listFiles());

	}

	/**
	 * Only directories are listed, each inserted at index 0, so rows appear in reverse listFiles
	 * order.
	 */
	private void refreshFileList(File[] files) {
		fileItems.clear();

		if (files != null) {
			if (firstScan) {
				for (int i = 0; i < files.length; i++) {

					Log.d("SettingCacheActivity", files[i].getName() + " INDEX:"
							+ i + startPath);
					if (files[i].isDirectory()) {
						// Marks the start path's row selected; fileCount takes the length of the
						// whole listing, files included.
						if (files[i].getAbsolutePath().equals(startPath)) {
							fileItems.add(0, new FileItem(files[i], true));
							fileCount = files.length;
						} else {
							fileItems.add(0, new FileItem(files[i], false));
						}
					}
				}
				firstScan = false;
			} else {
				for (File file : files) {

					if (file.isDirectory()) {
						fileItems.add(0, new FileItem(file, false));
					}

				}

			}

		}

		// The adapter is created once with the list and fileCount; later calls only notify it of
		// changes.
		if (fileAdapter == null) {

			fileAdapter = new CacheFileAdapter(SettingCacheActivity.this,
					fileItems, fileCount);
			fileListView.setAdapter(fileAdapter);
			fileAdapter.setSelectListener(SettingCacheActivity.this);
		} else {

			fileAdapter.notifyDataSetChanged();
		}
		updatePathText();
	}

	private boolean isSpaceInsufficient(String path) {

		// Free bytes are block size times available blocks. For example, 4096-byte blocks with
		// 100,000 free give 409,600,000 bytes, which is below the limit, so the path counts as
		// short of space.
		StatFs statfs = new StatFs(path);
		long size = statfs.getBlockSize();
		long free = statfs.getAvailableBlocks();
		return size * free < minFreeBytes;

	}

	final boolean createDirectory(String path) {
		File directory = new File(path);

		// Returns false for a path that already exists, so a folder with an existing name reports
		// failure; otherwise returns the result of mkdirs.
		return (!directory.exists()) ? directory.mkdirs() : false;
	}

	private void initViews() {

		dirImage = (ImageView) findViewById(R.id.ib_dir);
		dirImage.setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.ib_back);
		backButton.setOnClickListener(this);
		backText = (TextView) findViewById(R.id.tv_back1);
		backText.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_back);
		titleText.setText(title);

		titleBar = findViewById(R.id.rl_title1);
		titleBar.setOnClickListener(this);
		// pathText and titleText are the same view, so updatePathText replaces the title with the
		// current path.
		pathText = (TextView) findViewById(R.id.tv_back);


		confirmButton = (Button) findViewById(R.id.cache_seleok);
		confirmButton.setOnClickListener(this);
		fileListView = (ListView) findViewById(R.id.cache_lv);

		fileListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

				handleItemClick(position, view);

			}

		});
	}

	// Checks write access by creating and deleting a probe file
	private boolean isWritable(String path) {

		// Returns true only when the probe file did not exist and could be created; it is deleted
		// right after. An IOException gives false.
		File file = new File(path + File.separator + "283947598375837.log");
		boolean result = false;
		if (!file.exists()) {
			try {
				result = file.createNewFile();
				if (result) {
					file.delete();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	private void updatePathText() {
		String path = currentDir.getAbsolutePath();
		pathText.setText(path);
	}

	private void navigateUp() {
		File parent = currentDir.getParentFile();

		// Stops when there is no parent or the parent is the system root directory reported by
		// Environment.
		if (!Environment.getRootDirectory().equals(parent) && parent != null) {
			navigateTo(parent);
			updatePathText();
		}
	}

	public void showChangePathConfirm() {

		AlertDialog.Builder builder_confirm = new AlertDialog.Builder(this);
		builder_confirm.setTitle("提示");
		builder_confirm.setMessage("更改路径将删除以前已缓存的内容,是否继续!");
		builder_confirm.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						clearCache();

					}
				});

		builder_confirm.setNegativeButton("取消", null);

		// Kept in a field so the confirm button ignores taps while this dialog is showing.
		alertDialog = builder_confirm.create();
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

	ProgressDialog progressDialog;

	/**
	 * Driven by message 1000 with the count in arg1. progressDialog exists only after clearCache
	 * has run.
	 */
	public void updateProgress(int pos) {
		progressDialog.setProgress(pos);
	}

	@Override
	public void onPathSelected(String path) {
		// Only records the choice; nothing changes until the confirm button is pressed.
		currentPath = path;

	}

	public void showCreateFolderDialog() {

		final BaseDialog dialog = new BaseDialog(this, R.style.listDialog);
		dialog.findViewById(R.id.mkdir_message).setVisibility(View.VISIBLE);
		final EditText editText = (EditText) dialog.findViewById(R.id.et_message);

		editText.requestFocus();

		dialog.setTitle("创建文件夹");

		dialog.setPositiveButton("确定", new BaseDialog.OnBtClickListner() {

			@Override
			public void onClick() {

				String name = editText.getText().toString();
				boolean result = false;
				// An all-whitespace name fails without touching the disk. An empty name builds the
				// current directory's own path, which exists, so createDirectory also returns
				// false.
				if (name.matches("[\\s]+")) {
					result = false;
				} else {
					String path = currentDir.getAbsolutePath() + File.separator
							+ name;

					result = createDirectory(path);
				}

				if (result) {
					showToast("创建文件夹成功", true);
					boolean add = true;
					// add is false when a directory of this name already exists at the path built
					// from startPath and SETTINGS_NAME.
					File dir = new File(startPath
							+ SettingsPrefs.SETTINGS_NAME + File.separator
							+ name);
					if (dir.exists() && dir.isDirectory()) {
						add = false;
					}

					navigateTo(new File(currentDir.getAbsolutePath(), name));
					fileAdapter.setCheckStatus((fileAdapter.order + 1), true,
							add);

					dialog.dismiss();
				} else {
					showToast("创建文件夹失败", true);
				}

			}
		});

		dialog.setNegativeButton("取消", new BaseDialog.OnBtClickListner() {

			@Override
			public void onClick() {

				dialog.dismiss();
			}
		});

		dialog.show();
		// Shows the keyboard through handler 100 ms after the dialog appears.
		InputMethodUtils.showKeyboardDelayed(this, handler, 100);

	}

	/**
	 * Deletes the JalnorioCommon folder under the stored path on a worker thread, with progress
	 * capped at its file count. The folder is created first if missing, so the count is 0 and the
	 * delete has a directory to work on. SettingCacheHandler then saves the new path and closes the screen.
	 */
	public void clearCache() {

		String prevPath = SettingsPrefs.getPrefString(SettingsPrefs.SETTINGS_NAME, SettingsPrefs.KEY_PATH, this);
		File prevDir = new File(prevPath);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("正在删除文件...");
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		String startPath = SettingsPrefs.getPrefString("Settings", "path", this);

		File dir = new File(startPath + File.separator + "JalnorioCommon");
		if (!dir.exists()) {
			dir.mkdirs();
		}

		FileDeleter fileDeleter = new FileDeleter();
		int totalFiles = fileDeleter.countFiles(dir);
		Log.d("SettingCacheActivity", "文件总计:" + totalFiles + "个");
		progressDialog.setMax(totalFiles);

		progressDialog.show();

		new Thread(new CacheDeleteTask(this, dir, fileDeleter, totalFiles)).start();

	}

	@Override
	public void onClick(View v) {

		if (v == dirImage) {

			showCreateFolderDialog();

		} else if (v == confirmButton) {
			// Ignores the tap while the change-path confirmation is open.
			if (alertDialog == null || !alertDialog.isShowing()) {


				String cache_p = SettingsPrefs.getPrefString(
						SettingsPrefs.SETTINGS_NAME, SettingsPrefs.KEY_PATH,
						this);

				Log.e("SettingCacheActivity", "start_path:" + startPath
						+ "\n cache_p：" + cache_p + "\n currentPath:"
						+ currentPath);
				// Choosing the stored path again just closes the screen.
				if (cache_p.equals(currentPath)) {
					finish();
				} else {
					if (!TextUtils.isEmpty(currentPath)) {
						// An unwritable path ends with result code 103 and no dialog. A writable
						// path that is short of space first asks whether to change anyway, and
						// only then reaches the delete confirmation.
						if (isSpaceInsufficient(currentPath)
								|| !isWritable(currentPath)) {
							if (!isWritable(currentPath)) {
								setResult(103, new Intent());
								finish();
							} else {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										this);
								builder.setTitle("提示");

								builder.setMessage("容量不足500M , 建议不修改路径");
								builder.setPositiveButton("修改",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												showChangePathConfirm();

											}
										});
								builder.setNegativeButton("取消", null);
								builder.show();
							}
						} else {
							showChangePathConfirm();
						}
					} else {

						showToast("请选择路径", true);
					}

				}

			}

		} else if (v == titleBar || v == backText) {

			// The title bar and back text clear the adapter's selection before going up one
			// folder.
			fileAdapter.clearSelection();
			navigateUp();

		} else if (v == backButton) {
			finish();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cache);

		handler = new SettingCacheHandler(this, this);

		initViews();


		// The stored path is the starting folder; if none is stored and external storage is
		// mounted, the storage root is used.
		startPath = SettingsPrefs.getPrefString(
					SettingsPrefs.SETTINGS_NAME, SettingsPrefs.KEY_PATH,
					SettingCacheActivity.this);

		Log.e("SettingCacheActivity","start_path:"+startPath);


		if (TextUtils.isEmpty(title)) {
			title = "";
		}

		if (TextUtils.isEmpty(startPath)) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				startPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
			}
		}

		currentPath = startPath;

		Log.e("SettingCacheActivity", "currentPath：" + currentPath);

		// Opens the parent, so the start folder is one of the listed rows and can be marked
		// selected.
		navigateTo((TextUtils.isEmpty(startPath) ? Environment
				.getExternalStorageDirectory() : new File(startPath))
				.getParentFile());

		// From here on, navigateTo clears currentPath.
		initialLoad = false;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Any key pressed within 500 ms of the previous one finishes the activity. The sleeping
		// thread then clears the timestamp, so a slower second press starts a new window.
		if (lastBackPressTime > 0) {
			if (System.currentTimeMillis() - lastBackPressTime < 500) {
				finish();
				lastBackPressTime = 0;
			}
		} else {
			lastBackPressTime = System.currentTimeMillis();
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					lastBackPressTime = 0;
				}
			}).start();

		}

		// Back is consumed to move up one folder, so a single back press never leaves the screen;
		// only the double press above does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			navigateUp();

			return true;
		}
		return super.onKeyDown(keyCode, event);

	}



}
