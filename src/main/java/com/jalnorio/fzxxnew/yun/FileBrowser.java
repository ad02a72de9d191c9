/*
 * Activity for picking local files and queuing them for upload. onCreate lists the external
 * storage root with listDirectory, which fills files and refreshes a LocalFileAdapter that shares
 * both files and selectedPaths; toggleAll fills or clears that set. upload turns each selected
 * path into a LocalFileItem in UploadRegistry.localFiles, records history, starts the upload with
 * handler and shows a modal spinner; quit stops the timer, clears the registry and finishes with
 * RESULT_OK. The target folder lives only as text in fullPathView, and NetFolderActivity can
 * replace it through onActivityResult.
 */
package com.jalnorio.fzxxnew.yun;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.cache.HistoryDb;
import com.jalnorio.fzxxnew.course.UploadRegistry;
import com.jalnorio.fzxxnew.domain.LocalFileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Browses local storage and uploads any chosen files of one folder to the cloud folder given as
 * extra "path" (changeable through NetFolderActivity).
 */
public class FileBrowser extends Activity implements View.OnClickListener {
	private ListView listView;
	private LocalFileAdapter adapter;
	private ProgressDialog progressDialog;
	private TextView fullPathView, dirView;
	TextView pathText;
	Button uploadButton;
	Button toggleButton;
	boolean toggleChecked = false;
	/**
	 * The folder currently listed; Back walks up from it.
	 */
	File currentDir;
	// entries of currentDir; a File("..") first when it has a parent
	List files = new ArrayList();
	/**
	 * Absolute paths of the chosen files. The adapter holds this same set, so changes here show
	 * after notifyDataSetChanged.
	 */
	HashSet selectedPaths = new HashSet();
	Handler handler;
	Timer timer = new Timer();
	/**
	 * quit cancels timer, which also stops this task if it was scheduled on it.
	 */
	TimerTask pollTask = new FileBrowserRefreshTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doc_list);
		String path = getIntent().getStringExtra("path");
		// A missing extra becomes an empty target, so upload then puts file names without any
		// folder prefix.
		if (path == null) {
			path = "";
		}
		((TextView) findViewById(R.id.title)).setText("全部文件");
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new FileBrowserItemClickListener(this));
		uploadButton = (Button) findViewById(R.id.upload);
		uploadButton.setOnClickListener(this);
		toggleButton = (Button) findViewById(R.id.all);
		toggleButton.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.upload_dir).setOnClickListener(this);
		findViewById(R.id.bar).setVisibility(View.GONE);
		fullPathView = (TextView) findViewById(R.id.full_path);
		dirView = (TextView) findViewById(R.id.dir);
		// Must run after fullPathView and dirView are found, since setTarget writes to both.
		setTarget(path);
		pathText = (TextView) findViewById(R.id.path);
		pathText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		handler = new FileBrowserHandler(this);
		File root = Environment.getExternalStorageDirectory();
		pathText.setText(root.getAbsolutePath());
		listDirectory(root);
	}

	/**
	 * Shows the full target after the 上传至： prefix, and only the last path segment in dirView; for
	 * example, docs/notes/a shows a.
	 */
	private void setTarget(String path) {
		fullPathView.setText("上传至：" + path);
		if (path.contains("/")) {
			path = path.substring(path.lastIndexOf("/") + 1);
		}
		dirView.setText(path);
	}

	/** Lists dir: "..", then folders, then files, each by name. */
	final void listDirectory(File dir) {
		currentDir = dir;
		files.clear();
		if (dir.getParentFile() != null) {
			// The ".." entry stands for the parent folder; toggleAll skips it by name.
			files.add(new File(".."));
		}
		// listFiles returns null for a folder it cannot read, which leaves at most ".." in the
		// list.
		File[] children = dir.listFiles();
		if (children != null) {
			// Folders sort before files, and names then compare case-insensitively after
			// lowercasing.
			Arrays.sort(children, new Comparator<File>() {
				public int compare(File a, File b) {
					if (a.isDirectory() != b.isDirectory()) {
						return a.isDirectory() ? -1 : 1;
					}
					return a.getName().toLowerCase(Locale.CHINA).compareTo(b.getName().toLowerCase(Locale.CHINA));
				}
			});
			files.addAll(Arrays.asList(children));
		}
		// The adapter is built once over the same files list and selectedPaths set; later listings
		// change files in place and only notify.
		if (adapter == null) {
			adapter = new LocalFileAdapter(this, files, selectedPaths);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Scrolls back to the top after each folder change.
		listView.setSelection(0);
	}

	/** Selects every readable file of currentDir, or clears the selection. */
	private void toggleAll() {
		// The flag flips first, so successive calls alternate between select-all and clear.
		toggleChecked = !toggleChecked;
		selectedPaths.clear();
		if (toggleChecked) {
			for (int i = 0; i < files.size(); i++) {
				File file = (File) files.get(i);
				// Folders, ".." and unreadable files are skipped, so the count can be lower than
				// the list size.
				if (!file.getName().equals("..") && file.isFile() && file.canRead()) {
					selectedPaths.add(file.getAbsolutePath());
				}
			}
			toggleButton.setText("全不选");
		} else {
			toggleButton.setText("全选");
		}
		// Button style and label follow the resulting set; for example, 3 readable files give
		// 上传(3).
		if (selectedPaths.isEmpty()) {
			uploadButton.setBackgroundResource(R.drawable.btn_green_enabled);
			uploadButton.setText("上传");
		} else {
			uploadButton.setBackgroundResource(R.drawable.upload_btn);
			uploadButton.setText("上传(" + selectedPaths.size() + ")");
		}
		adapter.notifyDataSetChanged();
	}

	private void upload() {
		// Without a selection the button does nothing.
		if (selectedPaths.isEmpty()) {
			return;
		}
		// Recovers the target by stripping the label prefix from fullPathView, so this substring
		// must stay in step with the text that setTarget writes.
		String uploadName = fullPathView.getText().toString().substring("上传至：".length());
		if (!uploadName.isEmpty()) {
			// The slash is added only for a non-empty target: target docs and file a.txt give
			// docs/a.txt, and an empty target gives a.txt.
			uploadName = uploadName + "/";
		}
		Iterator it = selectedPaths.iterator();
		while (it.hasNext()) {
			String path = (String) it.next();
			File f = new File(path);
			String diskPath = uploadName + f.getName();
			LocalFileItem localFile = new LocalFileItem();
			localFile.upload = false;
			localFile.time = f.lastModified();
			localFile.diskPath = diskPath;
			// The key joins the local path and the disk path with #$%, so one file sent to two
			// targets gives two entries.
			UploadRegistry.localFiles.put(path + "#$%" + diskPath, localFile);
		}
		// History is saved for the whole selection before the upload starts.
		HistoryDb.getInstance(this).saveHistory(selectedPaths, 0, uploadName);
		UploadRegistry.startUpload(this, handler);
		progressDialog = new ProgressDialog(this);
		progressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
		progressDialog.setTitle("上传");
		progressDialog.setMessage("文件正在上传中,请稍等...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Back cannot close the spinner; it goes away through its 隐藏 button or through quit.
		progressDialog.setCancelable(false);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "隐藏", new FileBrowserDialogListener(this));
		progressDialog.show();
	}

	/** Ends the screen; success (all uploads done) toasts "上传完成". */
	final void quit(boolean success) {
		// Cancelling stops the refresh task, and clearing the registry means a later screen starts
		// with no queued entries.
		timer.cancel();
		UploadRegistry.localFiles.clear();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (success) {
			Toast.makeText(this, "上传完成", Toast.LENGTH_SHORT).show();
		}
		// RESULT_OK is returned either way; success decides only the toast.
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is the folder picker started from upload_dir; a cancelled result or one
		// without a path keeps the old target.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null && data.getStringExtra("path") != null) {
			setTarget(data.getStringExtra("path"));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.upload:
			upload();
			break;
		case R.id.all:
			toggleAll();
			break;
		case R.id.upload_dir:
			startActivityForResult(new Intent(this, NetFolderActivity.class), 0);
			break;
		case R.id.back:
			// The on-screen back button closes at once, unlike the Back key, which moves up a
			// folder.
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes up one folder, and closes the screen at the storage root.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			File parent = currentDir.getParentFile();
			// The storage root counts as the top even though it has a parent, so Back there closes
			// the screen instead of leaving external storage.
			if (parent != null && !currentDir.equals(Environment.getExternalStorageDirectory())) {
				// Selection belongs to one folder and is dropped on every move up. An active
				// select-all is undone by clicking the toggle, which flips the flag and resets
				// both button labels.
				selectedPaths.clear();
				if (toggleChecked) {
					toggleButton.performClick();
				} else {
					uploadButton.setBackgroundResource(R.drawable.btn_green_enabled);
					uploadButton.setText("上传");
				}
				pathText.setText(parent.getAbsolutePath());
				listDirectory(parent);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
