/*
 * Lists the image files directly inside one folder in a grid, lets the user pick some, and queues
 * them for upload to a chosen remote folder. onCreate reads the target folder from the intent,
 * wires the buttons and posts message 1 to ChoosePhotoHandler after one second. startScan runs
 * ChoosePhotoScanThread, scanDirectory fills fileList, and refreshAdapter shows that list. Picks
 * live in selectedPaths, which PhotoGridAdapter shares. An upload click puts one LocalFileItem per
 * pick into UploadRegistry.localFiles, saves history, starts the upload with this screen's handler
 * and shows a dialog; finishUpload later closes that dialog and ends the screen.
 */
package com.jalnorio.fzxxnew.yun;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.adapter.PhotoGridAdapter;
import com.jalnorio.fzxxnew.cache.HistoryDb;
import com.jalnorio.fzxxnew.course.UploadRegistry;
import com.jalnorio.fzxxnew.domain.LocalFileItem;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Timer;

@SuppressWarnings("ALL")
public class ChoosePhotoActivity extends Activity implements View.OnClickListener {
	private static final String TAG = ChoosePhotoActivity.class.getSimpleName();
	private GridView gridView;
	private PhotoGridAdapter adapter;
	private TextView fullPathView, pathView;
	/**
	 * Image files in listing order; PhotoGridAdapter is built over this same list, so later
	 * additions show after refreshAdapter.
	 */
	LinkedList fileList = new LinkedList();
	private Button allButton;
	Button uploadButton;
	private ProgressDialog progressDialog;
	private boolean allSelected = false;
	/**
	 * Absolute paths of picked files; the same set is handed to the adapter, and the upload click
	 * reads it.
	 */
	HashSet selectedPaths = new HashSet();
	Timer timer = new Timer();
	ChoosePhotoTimerTask refreshTask = new ChoosePhotoTimerTask(this);
	private String currentPath;
	String path;
	ProgressBar progressBar;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Log.d(TAG, AppSession.currentUser.entries[0].value);
		setContentView(R.layout.activity_photo_grid);
		Bundle bundle = getIntent().getExtras();
		// The intent must carry currentPath, because it is dereferenced right below.
		currentPath = bundle.getString("currentPath");
		path = getIntent().getExtras().getString("path");
		progressBar = (ProgressBar) findViewById(R.id.bar);
		gridView = (GridView) findViewById(R.id.grid);
		gridView.setOnItemClickListener(new ChoosePhotoItemClickListener(this));
		fullPathView = (TextView) findViewById(R.id.full_path);
		fullPathView.setText("上传至：" + currentPath);
		// Only the last segment goes into the short label, e.g. 'a/b/photos' shows 'photos';
		// fullPathView keeps the whole path behind its prefix.
		if (currentPath.contains("/")) {
			currentPath = currentPath.substring(currentPath.lastIndexOf("/") + 1);
		}
		pathView = (TextView) findViewById(R.id.path);
		pathView.setText(currentPath);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.upload_path).setOnClickListener(this);

		allButton = (Button) findViewById(R.id.all);
		allButton.setOnClickListener(this);
		uploadButton = (Button) findViewById(R.id.upload);
		uploadButton.setOnClickListener(this);
		handler = new ChoosePhotoHandler(this);
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	final void startScan() {
		new ChoosePhotoScanThread(this).start();
	}

	static void scanDirectoryFor(ChoosePhotoActivity activity, File file) {
		activity.scanDirectory(file);
	}

	static void finishUploadFor(ChoosePhotoActivity activity, boolean success) {
		activity.finishUpload(success);
	}

	/**
	 * Looks only at direct children and never enters subfolders; listFiles gives null for a
	 * missing or unreadable folder, in which case nothing is added.
	 */
	void scanDirectory(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isFile()) {
					if (isImageFile(child))
						fileList.add(child);
				}
			}
		}
	}

	Handler handler;

	/**
	 * Needs progressDialog from an upload click. The registry is cleared as a whole, and RESULT_OK
	 * is returned whether or not success is true; success only decides the toast.
	 */
	void finishUpload(boolean success) {
		timer.cancel();
		UploadRegistry.localFiles.clear();
		progressDialog.dismiss();
		if (success)
			Toast.makeText(this, "上传完成", Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK);
		finish();
	}


	/**
	 * The adapter is made once over fileList and selectedPaths; later calls only tell it the data
	 * changed.
	 */
	final void refreshAdapter() {
		if (adapter == null) {
            adapter = new PhotoGridAdapter(this, fileList, selectedPaths);
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
	}
	
	

	private boolean isImageFile(File file) {
		// Lower-casing with a fixed locale makes the check case-blind, so 'IMG_1.JPG' matches
		// '.jpg'; a bare name like 'jpg' with no dot does not match.
		String filename = file.getName().toLowerCase(Locale.CHINA);
		if (filename.endsWith(".jpg")) {
			return true;
		} else if (filename.endsWith(".png")) {
			return true;
		} else if (filename.endsWith(".jpeg")) {
			return true;
		} else if (filename.endsWith(".gif")) {
			return true;
		}

		return false;
	}
	
	private void closeActivity() {
		finish();
	}

	/**
	 * Ignored until the adapter exists and files were found. The set is cleared first, so turning
	 * select-all off also drops single picks, and turning it on selects exactly the listed files;
	 * with 12 files the button reads '上传(12)'.
	 */
	private void toggleSelectAll() {

			if (adapter != null && !fileList.isEmpty()) {
				selectedPaths.clear();
				allSelected = !allSelected;
				if (allSelected) {
					int size = fileList.size();
					for (int i = 0; i < size; i++) {
						selectedPaths.add(((File) fileList.get(i)).getAbsolutePath());
					}
					allButton.setText("全不选");
					uploadButton.setBackgroundResource(R.drawable.upload_btn);
					uploadButton.setText("上传(" + selectedPaths.size() + ")");
				} else {
					allButton.setText("全选");
					uploadButton.setBackgroundResource(R.drawable.btn_green_enabled);
					uploadButton.setText("上传");
				}
				adapter.refreshSelection();
			}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is the folder picker from upload_path. fullPathView gets the full path, which
		// the upload click later reads back; any exception, such as a missing extra, leaves the
		// labels as they were.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			try {
				String path = data.getStringExtra("path");
				fullPathView.setText("上传至：" + path);
				if (path.contains("/")) {
					path = path.substring(path.lastIndexOf("/") + 1);
				}
				pathView.setText(" " + path);
			} catch (Exception e) {
			}
		}
	}


	@Override
	public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all:
                toggleSelectAll();
                break;
            case R.id.back:
                closeActivity();
                break;
            case R.id.upload:
                if (!selectedPaths.isEmpty()) {
                    String uploadPath = fullPathView.getText().toString();
                    if (!uploadPath.isEmpty()) {
                        // Strips the label prefix to get the folder back, e.g. '上传至：docs' becomes
                        // 'docs/'; a prefix with nothing after it falls back to '图片/'.
                        uploadPath = uploadPath.substring("上传至：".length());
                    }
                    if (uploadPath.isEmpty()) {
                        uploadPath = "图片/";
                    } else {
                        uploadPath = uploadPath + "/";
                    }
                    Iterator iterator = selectedPaths.iterator();

                    while (iterator.hasNext()) {
                        String path = (String) iterator.next();
                        File file = new File(path);
                        // The remote name is the folder plus the file name only, e.g. 'docs/' +
                        // 'a.jpg'.
                        String diskName = uploadPath + file.getName();
                        LocalFileItem localFileItem = new LocalFileItem();
                        localFileItem.upload = false;
                        localFileItem.time = file.lastModified();
                        localFileItem.diskPath = diskName;
                        // Key joins the local path and the remote disk path.
                        UploadRegistry.localFiles.put(path + "#$%" + diskName, localFileItem);
                    }
                    HistoryDb.getInstance(this).saveHistory(selectedPaths, 0, uploadPath);
                    UploadRegistry.startUpload(this, handler);
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
                    progressDialog.setTitle("上传");
                    progressDialog.setMessage("文件正在上传中,请稍等...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // Back presses and outside taps cannot close the dialog; its one button is
                    // handled by ChoosePhotoDialogClickListener.
                    progressDialog.setCancelable(false);
                    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "隐藏", new ChoosePhotoDialogClickListener(this));
                    progressDialog.show();
                }
                break;
            case R.id.upload_path:
                startActivityForResult(new Intent(this, NetFolderActivity.class), 0);
                break;
        }
	}

}
