/*
 * Finds local files of one category, chosen by the 'type' extra (0 documents, 1 apk installers, 2
 * audio, 3 video), lists them, and queues the picks for upload to a remote folder. onCreate fills
 * the extension set, starts DocListScanThread and posts message 1. scanFiles either checks the
 * list cached by LocalDao or walks storage, writing fileList under listLock and reporting each
 * folder with message 2 and the end with message 0. refreshList copies new entries into
 * displayList, which DocListAdapter shows. An upload click puts one LocalFileItem per pick into
 * UploadRegistry.localFiles, records history and starts the upload; finishUpload closes the dialog
 * and the screen.
 */
package com.jalnorio.fzxxnew.yun;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.adapter.DocListAdapter;
import com.jalnorio.fzxxnew.cache.LocalDao;
import com.jalnorio.fzxxnew.course.UploadRegistry;
import com.jalnorio.fzxxnew.cache.HistoryDb;
import com.jalnorio.fzxxnew.domain.LocalFileItem;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Timer;

public class DocListActivity extends Activity implements View.OnClickListener {
    private ListView listView;
    ProgressBar progressBar;
    /**
     * Files matching the category, in scan order; refreshList sets this to null once the progress
     * bar is hidden.
     */
    LinkedList fileList = new LinkedList();
    /** Guards changes to fileList by the scan thread against reads on the UI thread. */
    private final Object listLock = new Object();
    /**
     * Only grows, by appending fileList's tail, so entries keep their scan order and positions.
     */
    LinkedList displayList = new LinkedList();
    Handler handler;
    private Button allButton;
    Button uploadButton;
    private ProgressDialog progressDialog;
    DocListAdapter adapter;
    /**
     * Set on close; scanDirectory checks it before each entry so a running walk stops early.
     */
    private boolean cancelled = false;
    private LocalDao uploadHelper;
    private int fileType;
    private String downloadDir;
    private TextView titleView, fullPathView, dirView;
    TextView pathView;
    private String path;
    private boolean allSelected = false;
    /**
     * Lower-case extensions without the dot, for the current fileType only.
     */
    private HashSet extensions = new HashSet();
    HashSet selectedPaths = new HashSet();
    Timer timer = new Timer();
    DocListTimerTask refreshTask = new DocListTimerTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_list);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new DocListItemClickListener(this));
        uploadButton = (Button) findViewById(R.id.upload);
        uploadButton.setOnClickListener(this);
        allButton = (Button) findViewById(R.id.all);
        allButton.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        // type defaults to 0; a value outside 0–3 leaves downloadDir null and, in initExtensions,
        // the set empty.
        this.fileType = getIntent().getIntExtra("type", 0);
        this.path = getIntent().getExtras().getString("path");
        String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (this.fileType == 0) {
            this.downloadDir = downloadPath + "/Download";
        } else if (this.fileType == 1) {
            this.titleView.setText("安装包");
            this.downloadDir = downloadPath + "/Download";
        } else if (this.fileType == 2) {
            this.titleView.setText("音乐");
            this.downloadDir = downloadPath + "/Download";
        } else if (this.fileType == 3) {
            this.titleView.setText("视频");
            this.downloadDir = downloadPath + "/Download";
        }

        fullPathView = (TextView) findViewById(R.id.full_path);
        fullPathView.setText("上传至：" + path);
        // Keeps only the last segment for dirView, e.g. 'a/b/docs' shows 'docs'.
        if (path.contains("/")) {
            path = path.substring(path.lastIndexOf("/") + 1);
        }
        dirView = (TextView) findViewById(R.id.dir);
        dirView.setText(path);
        progressBar = (ProgressBar) findViewById(R.id.bar);
        pathView = (TextView) findViewById(R.id.path);
        pathView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        findViewById(R.id.upload_dir).setOnClickListener(this);
        uploadHelper = LocalDao.getInstance(this);
        handler = new DocListHandler(this);
        // Extensions must be in place before the scan thread starts, since every match test reads
        // them.
        initExtensions();
        new DocListScanThread(this).start();
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * The cache key is fileType + 1 as text, e.g. type 2 uses '3'. With a cached list, only stale
     * entries are removed and no folder is walked, so new files are found only when the cache is
     * empty. In that case the Download folder is walked fully, then all of storage, and the result
     * is saved under the same key. Message 0 is sent either way.
     */
    final void scanFiles() {
        synchronized (listLock) {
            uploadHelper.loadFiles(fileList, "" + (fileType + 1));
        }
        if (!fileList.isEmpty()) {
            // Drop cached entries that no longer exist or no longer match.
            for (int i = fileList.size() - 1; i >= 0; i--) {
                File oldFile = (File) fileList.get(i);
                if (!oldFile.exists() || !isMatchingFile(oldFile)) {
                    synchronized (listLock) {
                        fileList.remove(i);
                    }
                }
            }
        } else {
            scanDirectory(new File(downloadDir), false);
            scanDirectory(Environment.getExternalStorageDirectory(), true);
            uploadHelper.saveFiles(fileList, "" + (fileType + 1));
        }
        handler.sendEmptyMessage(0);
    }

    static void finishUploadFor(DocListActivity activity, boolean success) {
        activity.finishUpload(success);
    }

    /**
     * With flag false it enters every folder and takes matching files. With flag true it does the
     * same, except that the folder equal to downloadDir is not entered again and is only tested as
     * a file name. Each folder entered is first reported with message 2, and recursion depth
     * follows folder depth.
     */
    private void scanDirectory(File file, boolean flag) {
        if (!cancelled) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File file1 : files) {
                    if (cancelled) {
                        break;
                    }
                    if (flag) {
                        // The download folder was already scanned on its own.
                        if (!file1.isDirectory() || file1.getAbsolutePath().equals(downloadDir)) {
                            if (isMatchingFile(file1)) {
                                synchronized (listLock) {
                                    fileList.add(file1);
                                }
                            }
                        } else {
                            // Message 2 carries, in its obj field, the absolute path of the folder
                            // about to be walked.
                            Message msg = handler.obtainMessage(2, file1.getAbsolutePath());
                            handler.sendMessage(msg);
                            scanDirectory(file1, flag);
                        }
                    } else if (file1.isDirectory()) {
                        Message msg = handler.obtainMessage(2, file1.getAbsolutePath());
                        handler.sendMessage(msg);
                        scanDirectory(file1, flag);
                    } else if (isMatchingFile(file1)) {
                        synchronized (listLock) {
                            fileList.add(file1);
                        }
                    }
                }
            }

        }
    }

    /**
     * Needs progressDialog from an upload click. The whole registry is cleared, and RESULT_OK is
     * returned even when success is false.
     */
    void finishUpload(boolean success) {
        timer.cancel();
        UploadRegistry.localFiles.clear();
        progressDialog.dismiss();
        if (success) {
            Toast.makeText(this, "上传完成", Toast.LENGTH_SHORT).show();
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Takes the text after the last dot: 'Report.Final.PDF' gives 'pdf', a match for type 0. A
     * name without a dot never matches, and one ending in a dot yields an empty string found in no
     * set.
     */
    private boolean isMatchingFile(File file) {
        String filename = file.getName().toLowerCase(Locale.CHINA);
        if (filename.contains(".")) {
            filename = filename.substring(filename.lastIndexOf(".") + 1);
            if (extensions.contains(filename))
                return true;
        }
        return false;
    }

    /**
     * Only one set is filled per type, so e.g. 'm4a' and 'wma' files appear under video only, and
     * 'dat' files under audio only.
     */
    private void initExtensions() {
        if (fileType == 0) {
            extensions.add("txt");
            extensions.add("ppt");
            extensions.add("doc");
            extensions.add("xls");
            extensions.add("pdf");
            extensions.add("pptx");
            extensions.add("docx");
            extensions.add("xlsx");
            extensions.add("epub");
            extensions.add("rtf");
        } else if (fileType == 1) {
            extensions.add("apk");
        } else if (fileType == 2) {
            extensions.add("mp3");
            extensions.add("ac3");
            extensions.add("aiff");
            extensions.add("amr");
            extensions.add("ape");
            extensions.add("au");
            extensions.add("dat");
            extensions.add("aac");
            extensions.add("flac");
            extensions.add("mmf");
            extensions.add("mp2");
        } else if (fileType == 3) {
            extensions.add("asf");
            extensions.add("swf");
            extensions.add("avi");
            extensions.add("dcr");
            extensions.add("dvd");
            extensions.add("flv");
            extensions.add("3gp");
            extensions.add("ifo");
            extensions.add("mp4");
            extensions.add("m4a");
            extensions.add("mkv");
            extensions.add("mmm");
            extensions.add("mov");
            extensions.add("mp2v");
            extensions.add("mpeg");
            extensions.add("mpg");
            extensions.add("rm");
            extensions.add("rmvb");
            extensions.add("vob");
            extensions.add("wma");
            extensions.add("wmv");
            extensions.add("wpl");
        }
    }

    /**
     * Under listLock it compares sizes and copies only the indexes past displayList's end, e.g. 5
     * shown and 8 found adds indexes 5, 6 and 7. If fileList shrank, the loop adds nothing, but
     * the adapter is still notified.
     */
    final void refreshList() {
        boolean reload = false;
        synchronized (listLock) {
            if (displayList.size() != fileList.size()) {
                reload = true;
            }
            if (reload) {
                for (int i = displayList.size(); i < fileList.size(); i++) {
                    displayList.add(fileList.get(i));
                }
            }
        }

        if (reload || adapter == null) {
            refreshAdapter();
        }

        // While the progress bar is visible, the check repeats via message 1 in five seconds. Once
        // it is hidden, fileList is emptied and dropped, and displayList is the only list left.
        if (progressBar.getVisibility() == View.VISIBLE) {
            handler.sendEmptyMessageDelayed(1, 5000);
        } else {
            fileList.clear();
            fileList = null;
        }
    }

    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new DocListAdapter(this, displayList, selectedPaths, fileType);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void cancelAndClose() {
        // scanDirectory reads this flag before each entry, so the walk stops soon after close.
        cancelled = true;
        finish();
    }

    /**
     * Selects from displayList, so files found but not yet copied over are not included. The set
     * is cleared first, so turning select-all off also drops single picks; with 7 files the button
     * reads '上传(7)'.
     */
    private void toggleSelectAll() {
        if (adapter != null && !displayList.isEmpty()) {
            allSelected = !allSelected;
            selectedPaths.clear();
            if (allSelected) {
                int size = displayList.size();
                for (int i = 0; i < size; i++) {
                    selectedPaths.add(((File) displayList.get(i)).getAbsolutePath());
                }
                allButton.setText("全不选");
                uploadButton.setBackgroundResource(R.drawable.upload_btn);
                uploadButton.setText("上传(" + selectedPaths.size() + ")");
            } else {
                allButton.setText("全选");
                uploadButton.setBackgroundResource(R.drawable.btn_green_enabled);
                uploadButton.setText("上传");
            }
            adapter.refresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the folder picker from upload_dir. fullPathView keeps the full path for the
        // upload click, and any exception leaves the labels as they were.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            try {
                String path = data.getStringExtra("path");
                fullPathView.setText("上传至：" + path);
                if (path.contains("/"))
                    path = path.substring(path.lastIndexOf("/") + 1);
                dirView.setText(" " + path);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every button, back included, does nothing while the progress bar is visible; the
        // hardware back key still works through onKeyDown.
        if (progressBar.getVisibility() != View.VISIBLE) {
            int id = view.getId();
            switch (id) {
                case R.id.upload: {
                    if (selectedPaths.isEmpty()) {
                        return;
                    }
                    String uploadName = fullPathView.getText().toString();
                    // Strips the label prefix. With nothing after it, the folder falls back by
                    // type, e.g. type 2 gives 'audio/'; otherwise '/' is appended, e.g. 'docs/'.
                    if (!uploadName.isEmpty()) {
                        uploadName = uploadName.substring("上传至：".length());
                    }
                    if (uploadName.isEmpty()) {
                        if (fileType == 0) {
                            uploadName = "document/";
                        } else if (fileType == 1) {
                            uploadName = "apk/";
                        } else if (fileType == 2) {
                            uploadName = "audio/";
                        } else if (fileType == 3) {
                            uploadName = "video/";
                        }
                    } else {
                        uploadName = uploadName + "/";
                    }
                    Iterator it = selectedPaths.iterator();
                    while (it.hasNext()) {
                        String path = (String) it.next();
                        File f = new File(path);
                        // e.g. 'docs/' + 'a.pdf'. Only the file name is kept, so two picks with
                        // the same name from different folders map to the same disk path, though
                        // they still get separate keys.
                        String diskPath = uploadName + f.getName();

                        LocalFileItem localFile = new LocalFileItem();
                        localFile.upload = false;
                        localFile.time = f.lastModified();
                        localFile.diskPath = diskPath;
                        // Key joins the local path and the remote disk path.
                        UploadRegistry.localFiles.put(path + "#$%" + diskPath, localFile);
                    }
                    HistoryDb.getInstance(this).saveHistory(selectedPaths, 0, uploadName);
                    UploadRegistry.startUpload(this, handler);
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
                    progressDialog.setTitle("上传");
                    progressDialog.setMessage("文件正在上传中,请稍等...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // Back presses and outside taps cannot close the dialog; its one button goes
                    // to DocListDialogClickListener.
                    progressDialog.setCancelable(false);
                    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "隐藏", new DocListDialogClickListener(this));
                    progressDialog.show();
                }
                break;
                case R.id.upload_dir:
                    startActivityForResult(new Intent(this, NetFolderActivity.class), 0);
                    break;
                case R.id.all:
                    toggleSelectAll();
                    break;
                case R.id.back:
                    cancelAndClose();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key closes the screen, through the same path as the
        // back button, so the scan is cancelled. Other keys return false without reaching the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            cancelAndClose();
            return true;
        }
        return false;
    }
}
