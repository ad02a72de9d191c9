/*
 * Lists storage folders that hold images, in one of two modes picked by the "path" extra. Without
 * it, the user ticks albums to back up, and the choice is saved and returned. With it, tapping an
 * album opens it for upload. A scan thread fills dirItems, reusing the cached list when there is
 * one, and posts folder paths and an end signal to the handler. Every 5 s the main thread copies
 * dirItems into displayItems. Once the progress bar is hidden, it caches the list.
 */
package com.jalnorio.fzxxnew.yun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.adapter.PhotoDirAdapter;
import com.jalnorio.fzxxnew.cache.BackupDbUtil;
import com.jalnorio.fzxxnew.cache.LocalDao;
import com.jalnorio.fzxxnew.domain.PhotoDirItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;

public class PhotoListActivity extends Activity implements View.OnClickListener {
    private Button confirmButton;
    private ListView listView;
    /**
     * Filled by the scan thread. refreshList sets it to null after the scan ends, and refresh
     * assigns a new list.
     */
    LinkedList dirItems = new LinkedList();
    /**
     * The list handed to the adapter. Taps flip the selected flag on its items, and
     * submitSelection reads those flags.
     */
    LinkedList displayItems = new LinkedList();
    private LocalDao recordStore;
    /**
     * Parent folders already added during a walk, so a folder with many images is added once;
     * refresh clears it.
     */
    private HashSet scannedDirs = new HashSet();
    /**
     * Album paths from pathStore, loaded in onCreate; used to preselect items and to diff the
     * selection on submit.
     */
    private HashSet savedPaths = new HashSet();
    private Handler handler;
    private String dcimPath;
    private PhotoDirAdapter adapter;
    private BackupDbUtil pathStore;
    ProgressBar progressBar;
    TextView pathText;
    /**
     * Starts at the number of saved paths and moves by one per tap; the confirm button acts only
     * when it is nonzero.
     */
    int selectedCount = 0;
    boolean paused = false;
    // cloud folder to upload to; set when started from UploadMenu (extra "path"), null for backup selection
    String currentPath;
    /**
     * Set by the back key or back button; scanDirectory checks it before a folder and before each
     * entry and returns early.
     */
    boolean cancelled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);
        this.listView = ((ListView) findViewById(R.id.list));
        this.confirmButton = ((Button) findViewById(R.id.btn));
        this.confirmButton.setOnClickListener(this);
        this.currentPath = getIntent().getStringExtra("path");
        // The bottom bar with the confirm button is shown only in backup mode.
        findViewById(R.id.bottom).setVisibility(currentPath == null ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.title)).setText(currentPath == null ? "选择要备份的相册" : "选择相册");
        this.listView.setOnItemClickListener(currentPath == null ? new PhotoListItemClickListener(this) : new PhotoDirItemClickListener(this));
        this.progressBar = ((ProgressBar) findViewById(R.id.bar));
        this.pathText = ((TextView) findViewById(R.id.path));
        findViewById(R.id.back).setOnClickListener(new PhotoListBackClickListener(this));
        findViewById(R.id.refresh).setOnClickListener(new PhotoActivityRefreshClickListener(this));
        this.dcimPath = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM");
        this.recordStore = LocalDao.getInstance(this);
        this.pathStore = BackupDbUtil.getInstance(this);
        // Each mode has its own handler for messages 0, 1 and 2; at scan end the upload one shows
        // a folder total and the backup one hides the path text.
        this.handler = currentPath == null ? new PhotoListHandler(this) : new PhotoActivityHandler(this);
        // Saved paths are loaded before the scan thread starts, because loadDirectories marks
        // items selected from them.
        this.pathStore.loadPaths(this.savedPaths);
        this.selectedCount = this.savedPaths.size();
        // Cached folders under "0" go into dirItems; if any load, loadDirectories rechecks them
        // instead of walking storage.
        this.recordStore.loadPhotoDirItems(this.dirItems, "0");
        // The scan runs while the first list refresh fires one second later; refreshList then
        // repeats every 5 s until the scan ends.
        new PhotoListScanThread(this).start();
        this.handler.sendEmptyMessageDelayed(1, 1000L);
    }

    /**
     * Scans again unless a scan is running: storage is walked afresh (the cache is not read), the
     * list refills.
     */
    final void refresh() {
        // A visible progress bar means a scan is running, so a second tap does nothing.
        if (this.progressBar.getVisibility() != View.VISIBLE) {
            // A new empty list makes loadDirectories walk storage, and replaces the null that
            // refreshList left behind.
            this.dirItems = new LinkedList();
            // Cleared so folders found by the last scan are not skipped as duplicates.
            this.scannedDirs.clear();
            this.progressBar.setVisibility(View.VISIBLE);
            new PhotoActivityScanThread(this).start();
            // One refresh chain: a pending message 1 (the first list refresh) is dropped for this one.
            this.handler.removeMessages(1);
            this.handler.sendEmptyMessageDelayed(1, 1000L);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PhotoDirItemClickListener paused the scan while ChoosePhotoActivity was open.
        this.paused = false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool;
        // Only the first back press, with no repeat, is handled: cancelled stops the scan thread,
        // then the screen closes; other keys return false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            this.cancelled = true;
            finish();
            bool = true;
        } else {
            bool = false;
        }
        return bool;
    }

    /**
     * Counts image-named entries directly in dir, not in subfolders; gives 0 when dir is not a
     * readable folder or cannot be listed.
     */
    private int countImages(File dir) {
        int i = 0;
        if ((dir.isDirectory()) && (dir.canRead()) && (dir.listFiles() != null)) {
            File[] filesArrs = dir.listFiles();
            int j = filesArrs.length;
            for (int k = 0; k < j; ++k) {
                if (isImageFile(filesArrs[k])) {
                    ++i;
                }
            }
        }
        return i;
    }

    /**
     * Labels the confirm button from selectedCount: 0 shows 选择相册, and 3 shows 选择(3)个相册.
     */
    final void updateButton() {
        if (this.selectedCount == 0) {
            this.confirmButton.setBackgroundResource(R.drawable.btn_green_enabled);
            this.confirmButton.setText("选择相册");
        } else {
            this.confirmButton.setBackgroundResource(R.drawable.upload_btn);
            //noinspection StringBuilderReplaceableByString
            StringBuilder builder = new StringBuilder();
            builder.append("选择(").append(this.selectedCount).append(")个相册");
            this.confirmButton.setText(builder.toString());
        }
    }

    // Recursively collects the directories that contain images; when skipDcim is set the DCIM folder is skipped
    private void scanDirectory(File dir, boolean skipDcim) {
        if (!this.cancelled) {
            // Blocks this scan thread in 1 s steps while ChoosePhotoActivity is open; paused is
            // checked only on entering a folder.
            while (this.paused) {
                try {
                    Thread.sleep(1000L);
                } catch (Exception e) {
                }
            }
            // listFiles returns null for a folder that cannot be listed, which is then skipped.
            File[] arrayOfFile = dir.listFiles();
            if (arrayOfFile != null) {
                int i = arrayOfFile.length;

                for (int j = 0; j < i; ++j) {
                    File file = arrayOfFile[j];
                    if (this.cancelled) {
                        return;
                    }
                    PhotoDirItem photoDirItem;
                    if (skipDcim) {
                        // In skipDcim mode a subfolder whose path equals dcimPath is not entered,
                        // since loadDirectories walked DCIM first.
                        if (file.isDirectory() && (!file.getAbsolutePath().equals(this.dcimPath))) {
                            Message msg;
                            // The folder path is posted as message 2 before descending, so the
                            // handler can show where the scan is.
                            msg = this.handler.obtainMessage(2, file.getAbsolutePath());
                            this.handler.sendMessage(msg);
                            scanDirectory(file, skipDcim);
                        } else if (isImageFile(file)) {
                            // An image marks its parent folder as an album. scannedDirs stops
                            // later images in the same folder from adding it again, and num counts
                            // only the images directly inside it.
                            file = file.getParentFile();
                            if (!this.scannedDirs.contains(file.getAbsolutePath())) {
                                this.scannedDirs.add(file.getAbsolutePath());
                                photoDirItem = new PhotoDirItem();
                                photoDirItem.file = file;
                                photoDirItem.num = countImageFiles(file);
                                this.dirItems.add(photoDirItem);
                            }
                        }
                    } else if (file.isDirectory()) {
                        Message msg;
                        msg = this.handler.obtainMessage(2, file.getAbsolutePath());
                        this.handler.sendMessage(msg);
                        scanDirectory(file, skipDcim);
                    } else if (isImageFile(file)) {
                        file = file.getParentFile();
                        if (!this.scannedDirs.contains(file.getAbsolutePath())) {
                            this.scannedDirs.add(file.getAbsolutePath());
                            photoDirItem = new PhotoDirItem();
                            photoDirItem.file = file;
                            photoDirItem.num = countImageFiles(file);
                            this.dirItems.add(photoDirItem);
                        }
                    }

                }

            }

        }
    }

    /**
     * Counts regular files with an image extension directly in the folder; a folder that cannot be
     * listed gives 0.
     */
    private int countImageFiles(File parentFile) {
        int i = 0;
        File[] arrayOfFile = parentFile.listFiles();
        if (arrayOfFile != null) {
            int j = arrayOfFile.length;
            for (int k = 0; k < j; ++k) {
                parentFile = arrayOfFile[k];
                if ((parentFile.isFile()) && (isImageFile(parentFile))) {
                    ++i;
                }
            }
        }
        return i;
    }

    /**
     * Runs on the scan thread. Folders already in dirItems (the cache under "0", which onCreate
     * loads) are reused: each is recounted and dropped if it has no images left. Storage is walked
     * only when there are none: DCIM first, then the rest of external storage with DCIM skipped.
     */
    final void loadDirectories() {
        if (this.dirItems.isEmpty()) {
            scanDirectory(new File(this.dcimPath), false);
            scanDirectory(Environment.getExternalStorageDirectory(), true);
        } else {
            // Walks backwards so that remove(i) does not shift the indexes still to be visited.
            for (int i = this.dirItems.size() - 1; i >= 0; --i) {
                int j = countImages((File) ((PhotoDirItem) this.dirItems.get(i)).file);
                if (j > 0) {
                    ((PhotoDirItem) this.dirItems.get(i)).num = j;
                } else {
                    this.dirItems.remove(i);
                }
            }
        }
        // Items whose path is in savedPaths start ticked, so previously saved albums reappear
        // selected.
        for (int i = 0; i < this.dirItems.size(); ++i) {
            PhotoDirItem photoDirItem = (PhotoDirItem) this.dirItems.get(i);
            if (this.savedPaths.contains(((File) photoDirItem.file).getAbsolutePath())) {
                photoDirItem.selected = true;
            }
        }
        // Message 0 hides the progress bar, which lets the next refreshList cache the list and
        // stop rescheduling.
        this.handler.sendEmptyMessage(0);
    }

    /**
     * Runs on the main thread from message 1. While the progress bar is visible, it
     * schedules itself again in 5 seconds. Once the bar is hidden, the found
     * folders are stored under "0" for the next launch and the working list is dropped, leaving
     * displayItems as the only copy.
     */
    final void refreshList() {
        this.displayItems.clear();
        // The same PhotoDirItem objects are added, so displayItems still holds them after dirItems
        // is cleared.
        this.displayItems.addAll(this.dirItems);
        updateAdapter();
        if (this.progressBar.getVisibility() == View.VISIBLE) {
            this.handler.sendEmptyMessageDelayed(1, 5000L);
        } else {
            // onCreate loads this list on the next launch, so those folders are rechecked rather
            // than storage walked again.
            this.recordStore.savePhotoDirItems(this.dirItems, "0");
            this.dirItems.clear();
            this.dirItems = null;
        }
        updateButton();
    }

    /**
     * Case-insensitive match on .jpg, .png, .jpeg or .gif; the fixed locale keeps lowercasing
     * independent of the device language.
     */
    private boolean isImageFile(File file) {
        String str = file.getName().toLowerCase(Locale.CHINA);
        return (str.endsWith(".jpg")) || (str.endsWith(".png")) || (str.endsWith(".jpeg")) || (str.endsWith(".gif"));
    }

    /**
     * Creates the adapter with displayItems on the first call, passing 1 in backup mode and 0 in
     * upload mode; later calls only notify it.
     */
    private void updateAdapter() {
        if (this.adapter == null) {
            this.adapter = new PhotoDirAdapter(this, this.displayItems, currentPath == null ? 1 : 0);
            this.listView.setAdapter(this.adapter);
        } else {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Diffs ticked items against savedPaths: saved but unticked paths are removed from pathStore,
     * newly ticked ones added. For example saved A and B with A and C ticked removes B, adds C,
     * and returns A and C in the "path" extra with RESULT_OK (-1).
     */
    private void submitSelection() {
        Intent intent = new Intent();
        ArrayList removed = new ArrayList();
        ArrayList<String> selectedPaths = new ArrayList<String>();
        ArrayList added = new ArrayList();
        for (int i = 0; i < this.displayItems.size(); i++) {
            PhotoDirItem photoDirItem = (PhotoDirItem) this.displayItems.get(i);
            String str = photoDirItem.file.getAbsolutePath();
            if (this.savedPaths.contains(str) && !photoDirItem.selected) {
                removed.add(str);
            }
            if (photoDirItem.selected) {
                if (!this.savedPaths.contains(str)) {
                    added.add(str);
                }
                selectedPaths.add(photoDirItem.file.getAbsolutePath());
            }
        }
        if (!removed.isEmpty()) {
            this.pathStore.removePaths(removed);
        }
        if (!added.isEmpty()) {
            this.pathStore.addPaths(added);
        }
        intent.putStringArrayListExtra("path", selectedPaths);
        setResult(-1, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                if (this.selectedCount != 0) {
                    submitSelection();
                }
                break;
        }

    }
}
