/*
 * Shows the chapters of one course as a list and lets the user start, pause or delete their
 * downloads while it tracks storage use. onCreate takes the chapter rows and the parent course
 * from the launching Intent's bundle, binds the views, builds the adapter and starts a repeating
 * timer task. This activity is passed to that task, the handler, the adapter, the item listener
 * and CourseDeleter, which work on its package-level fields. Each row is a HashMap holding a
 * CourseInfo under "course", and download state is looked up through AppSession.sessionInfo by
 * torKey.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.TorStat;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.CourseController;
import com.jalnorio.fzxxnew.course.CourseDeleter;
import com.jalnorio.fzxxnew.course.CourseInfo;
import com.jalnorio.fzxxnew.course.DensityUtil;
import com.jalnorio.fzxxnew.course.HttpUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class CourseChapterActivity extends Activity implements View.OnClickListener {
    Handler handler;
    ProgressBar loadingBar;

    TextView deleteSelectView; // bottom text while editing
    TextView usedSpaceView;
    TextView leftSpaceView;
    TextView selectAllView; // top select all button
    TextView pauseAllView; // pause all button
    private TextView highView; // upper right corner operation menu button
    private LinearLayout downloadMenu; // collection of download menu options
    private ListView downloadList;
    private RelativeLayout bottomLayout; // bottom layout
    private LinearLayout bottomBar;
    ProgressBar spaceBar;
    CourseChapterAdapter adapter;
    /**
     * Runs refreshTask from onCreate, first 300 ms after start and then every 1000 ms; onDestroy
     * cancels this timer, which also stops the task.
     */
    private Timer scheduler = new Timer(); // timer
    private TimerTask refreshTask;
    /**
     * Separate timer for the pause-all button; each tap replaces its task rather than adding a
     * second one.
     */
    Timer pauseTimer = new Timer(); // timer used to stop all
    private TimerTask pauseTask;
    /**
     * Changed by the delete entry, the back paths and the delete button, and setEditMode is called
     * after each change so the views match the flag.
     */
    boolean editMode = false; // is it in editing mode
    private boolean menuVisible = false; // is the options menu visible
    /**
     * Filled once in onCreate from the Intent; each element is a HashMap with a CourseInfo under
     * "course", and the same list object is given to the adapter and to CourseDeleter.
     */
    ArrayList children; // list of children nodes displayed in the current page
    /**
     * Holds CourseInfo objects, not rows; every path in this class that clears it first sets
     * finished back to false on each member, since finished marks a course as selected.
     */
    ArrayList selectedCourses = new ArrayList(); // courses currently selected for editing
    private int pageIndex = 0;
    private String storagePath;
    private String settingsName = "Settings";
    CourseInfo parentCourse;
    /**
     * Read in onCreate from the "allowPush" preferences; when false, startAllDownloads refuses to
     * start anything while HttpUtil reports network type 2.
     */
    boolean allow3G = false;
    boolean downloadEnabled = true;

    // Read a stored setting
    private String readPref(String pref) {
        // Looks the key up in the private "Settings" preferences and returns an empty string when
        // the key is absent, so callers never get null.
        SharedPreferences sp = this.getSharedPreferences(settingsName,
                MODE_PRIVATE);
        String path = sp.getString(pref, "");
        return path;
    }

    public CourseChapterActivity() {
        // The refresh task is built here, before onCreate, so it already exists when onCreate
        // schedules it; it keeps a reference to this activity.
        refreshTask = new CourseChapterTimerTask(this);
    }

    /**
     * Must run after setContentView in onCreate because each lookup searches the inflated layout;
     * every clickable view found here routes to onClick.
     */
    private void bindViews() {
        // back
        ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        // Right corner options menu, hide when not in use
        highView = (TextView) findViewById(R.id.tv_high);
        highView.setOnClickListener(this);
        // Options
        // Menu bar, hidden when not needed
        downloadMenu = (LinearLayout) findViewById(R.id.ll_download_menu);
        // Buttons in the top menu bar
        TextView all_start = (TextView) findViewById(R.id.tv_allstart);
        all_start.setOnClickListener(this);
        pauseAllView = (TextView) findViewById(R.id.tv_allpause);
        pauseAllView.setOnClickListener(this);
        TextView delete = (TextView) findViewById(R.id.tv_delete);
        delete.setOnClickListener(this);
        // The list of courses
        downloadList = (ListView) findViewById(R.id.lv_download);
        // Bottom text, hide when not in use
        deleteSelectView = (TextView) findViewById(R.id.tv_delete_select);
        deleteSelectView.setOnClickListener(this);
        // Storage progress bar
        spaceBar = (ProgressBar) findViewById(R.id.pb_space);
        // "Select All" button, shown in edit mode
        selectAllView = (TextView) findViewById(R.id.tv_all);
        selectAllView.setOnClickListener(this);
        // Bottom view
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        bottomBar = (LinearLayout) findViewById(R.id.ll_bottom);
        // Storage information
        usedSpaceView = (TextView) findViewById(R.id.use);
        leftSpaceView = (TextView) findViewById(R.id.left);
        // Progress Bar
        loadingBar = (ProgressBar) findViewById(R.id.bar);
    }

    // Toggle edit mode
    void setEditMode(boolean isEditMode) {
        // Here, you need to control which view to show and which view to hide
        if (isEditMode) { // isEditMode true
            // Entering edit mode hides the menu and the corner button, shows the select-all label,
            // grows the bottom area to 44 dp and swaps the storage bar for the delete text;
            // leaving reverses this with a 22 dp bottom area.
            downloadMenu.setVisibility(View.GONE);
            highView.setVisibility(View.GONE);
            selectAllView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomLayout
                    .getLayoutParams();
            lp.height = DensityUtil.dpToPx(this, 44);
            bottomLayout.setLayoutParams(lp);
            spaceBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            deleteSelectView.setVisibility(View.VISIBLE);
            // The delete text carries the selection count, so three selected courses give a label
            // ending in "(3)"; with nothing selected it becomes a cancel-edit label instead.
            if (selectedCourses.size() > 0) {
                deleteSelectView.setText("删除选中(" + selectedCourses.size() + ")");
            } else {
                deleteSelectView.setText("取消编辑");
            }
            // When every row is selected the top label switches to deselect-all; comparing sizes
            // works because select-all adds each course only once.
            if (selectedCourses.size() == children.size()) {
                selectAllView.setText("全不选");
            } else {
                selectAllView.setText("全选");
            }
            // Tell the adapter to enter edit mode
            if (null != adapter) {
                // adapter is checked for null because this method only needs the views and can be
                // called before the adapter is built.
                adapter.setEditMode(isEditMode);
            }

        } else { // isEditMode false
            downloadMenu.setVisibility(View.GONE);
            highView.setVisibility(View.VISIBLE);
            selectAllView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomLayout
                    .getLayoutParams();
            lp.height = DensityUtil.dpToPx(this, 22);
            bottomLayout.setLayoutParams(lp);
            spaceBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            deleteSelectView.setVisibility(View.GONE);
            // Tell the adapter to quit edit mode
            if (null != adapter) {
                adapter.setEditMode(isEditMode);
            }
        }
    }

    // Pause all download tasks
    final void pauseAllDownloads() {
        // Stops only courses that have a TorStat, are below 100 percent and report activity 3 or
        // 4; courses without a TorStat are skipped.
        int size = children.size();
        for (int i = 0; i < size; i++) {
            CourseInfo child = (CourseInfo) ((HashMap) children.get(i))
                    .get("course");
            TorStat tor = AppSession.sessionInfo.getTorStat(child.torKey);
            if (null == tor) { // Check has been downloaded torstat
                continue;
            }
            if (tor.percentDone < 1) {
                if (tor.activity == 4 || tor.activity == 3) {
                    // The torrent is not complete and still active
                    AppSession.sessionInfo.stopCourse(child);
                }
            }
        }
        // Force refresh the UI after a pause
        handler.sendEmptyMessage(88);
    }

    // Whether no download is still active
    final boolean isAllDownloadsDone() {
        // Returns true for an empty list, or when no row is both unfinished and at activity 3 or
        // 4; the loop stops at the first such row.
        int size = children.size();
        boolean done = true;
        for (int i = 0; i < size; i++) {
            CourseInfo child = (CourseInfo) ((HashMap) children.get(i))
                    .get("course");
            TorStat tor = AppSession.sessionInfo.getTorStat(child.torKey);
            if (null == tor) { // Check has been downloaded torstat
                continue;
            }
            if (tor.percentDone < 1) {
                if (tor.activity == 4 || tor.activity == 3) {
                    done = false;
                    break;
                }
            }
        }
        return done;
    }

    // Start all downloads
    private void startAllDownloads() {

        // With the 3G setting off and network type 2 the whole batch is refused with a toast, so
        // nothing is started or unpinned.
        if (!this.allow3G && HttpUtil.getNetworkType(this) == 2) {
            Toast.makeText(this, "3G网络不允许下载，可在设置中开启", Toast.LENGTH_SHORT)
                    .show();
        } else {
            int size = children.size();
            for (int i = 0; i < size; i++) {
                CourseInfo child = (CourseInfo) ((HashMap) children.get(i))
                        .get("course");
                TorStat tor = AppSession.sessionInfo.getTorStat(child.torKey);
                // pinned is cleared on every course, including ones that have no TorStat yet.
                child.pinned = false;// Cancel pinned
                if (null != tor) {
                    // Starts each unfinished course whose activity is anything other than 4, which
                    // includes a course at activity 3.
                    if (tor.percentDone < 1
                            && 4 != tor.activity) {
                        // The torrent is not complete and not already
                        // downloading
                        AppSession.sessionInfo.startCourse(child,
                                child.courseName, false);
                    }
                }
            }
        }

    }

    // Calculate used space
    final String getStorageTotal() {
        // Reports used space, not capacity: blocks in use times block size, in MB. Example:
        // 4096-byte blocks, 1,000,000 total and 250,000 free give 750,000 × 4096 / 1048576 ≈
        // 2929.69 MB; that is above 1024, so 2929.69 / 1024 formats as "2.86G". Any exception
        // leaves null.
        String total = null;
        try {
            DecimalFormat decimalFormat = new DecimalFormat("######0.00");
            File path;
            // An empty stored path falls back to the primary external storage directory; the two
            // methods below repeat the same rule.
            if (storagePath.isEmpty()) {
                path = Environment.getExternalStorageDirectory();
            } else {
                path = new File(storagePath);
            }
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long totalBlocks = stat.getBlockCount();
            double totalSize = (totalBlocks - availableBlocks) * blockSize
                    / 1048576.0;
            if (totalSize > 1024) {
                total = decimalFormat.format(totalSize / 1024) + "G";
            } else {
                total = decimalFormat.format(totalSize) + "MB";
            }
        } catch (Exception e) {
        }
        return total;
    }

    // Calculate remaining space
    final String getStorageAvailable() {
        // Free blocks times block size in MB, switched to G above 1024 MB; 250,000 free 4096-byte
        // blocks give 976.5625 MB, which stays in MB and formats as "976.56MB". Returns null on
        // any exception.
        String available = null;
        try {
            DecimalFormat df = new DecimalFormat("######0.00");
            File path;
            if (storagePath.isEmpty()) {
                path = Environment.getExternalStorageDirectory();
            } else {
                path = new File(storagePath);
            }
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            double available_d = availableBlocks * blockSize / 1048576.0;
            // Show in MB or GB
            if (available_d > 1024) {
                available = df.format(available_d / 1024) + "G";
            } else {
                available = df.format(available_d) + "MB";
            }
        } catch (Exception e) {
        }
        return available;
    }

    // Calculate used percentage
    final float getStorageUsedPercent() {
        // Stays -1 when the path lookup or StatFs throws, so a caller can tell a failure from a
        // real percentage.
        float per = -1.0f;
        try {
            File path;
            if (storagePath.isEmpty()) {
                path = Environment.getExternalStorageDirectory();
            } else {
                path = new File(storagePath);
            }
            StatFs stat = new StatFs(path.getPath());
            long availableBlocks = stat.getAvailableBlocks();
            long totalBlocks = stat.getBlockCount();
            // The used count is multiplied by 100 before the division, so the result is a 0 to 100
            // percentage: 750,000 used of 1,000,000 gives 75.0. With zero total and zero used
            // blocks, 0 / 0.0 gives NaN, not -1.
            long old_per = (totalBlocks - availableBlocks) * 100;
            double total = totalBlocks * 1.0;
            per = (float) (old_per / total);
        } catch (Exception e) {
        }
        return per;
    }

    // cancel delete state
    @Override
    public void onBackPressed() {
        // In edit mode the back key only leaves edit mode: each selected course's finished flag is
        // reset, the list is cleared and setEditMode redraws. Otherwise the activity closes as
        // usual.
        if (editMode) {
            editMode = false;
            Iterator it = selectedCourses.iterator();
            while (it.hasNext()) {
                CourseInfo child = (CourseInfo) it.next();
                child.finished = false;
            }
            selectedCourses.clear();
            setEditMode(editMode);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back: // return
            {
                // Same steps as onBackPressed, so the on-screen back button and the hardware key
                // behave alike.
                if (editMode) {
                    editMode = false;
                    Iterator it = selectedCourses.iterator();
                    while (it.hasNext()) {
                        CourseInfo child = (CourseInfo) it.next();
                        child.finished = false;
                    }
                    selectedCourses.clear();
                    setEditMode(editMode);
                } else {
                    this.finish();
                    super.onBackPressed();
                }
            }
            break;
            case R.id.tv_delete:// delete
            {// Enter edit mode
                editMode = true;
                setEditMode(editMode);
            }
            break;
            case R.id.tv_high: // Toggle the operation menu when the right
                // corner is clicked
            {
                // menuVisible only follows taps here; the start-all and pause-all cases hide the
                // menu without changing this flag.
                if (menuVisible) {
                    menuVisible = false;
                    downloadMenu.setVisibility(View.GONE);
                } else {
                    menuVisible = true;
                    downloadMenu.setVisibility(View.VISIBLE);
                }
            }
            break;
            case R.id.tv_all: // In edit mode, when selecting all options
                // is clicked
            {
                // Select-all toggles. When the sizes match, it resets finished and clears the
                // selection; otherwise it adds each missing course and marks every course
                // finished. setEditMode then refreshes both labels.
                if (selectedCourses.size() == children.size()) { // if
                    // full
                    // select
                    Iterator it = selectedCourses.iterator();
                    while (it.hasNext()) {
                        CourseInfo child = (CourseInfo) it.next();
                        child.finished = false;
                    }
                    selectedCourses.clear();
                } else {
                    int size = children.size();
                    for (int i = 0; i < size; i++) {
                        CourseInfo child = (CourseInfo) ((HashMap) children
                                .get(i)).get("course");
                        if (!selectedCourses.contains(child)) {
                            selectedCourses.add(child);
                        }
                        child.finished = true;
                    }
                }
                setEditMode(editMode);
            }
            break;
            case R.id.tv_delete_select: // In edit mode, when clicked to
                // delete these items are
                // executed
            {
                // With a selection, the loading bar is shown and CourseDeleter receives the
                // handler, the selection, the rows and the adapter, then opens its confirm dialog.
                if (selectedCourses.size() > 0) {
                    loadingBar.setVisibility(View.VISIBLE);
                    new CourseDeleter(this, handler, selectedCourses,
                            children, this.adapter).showConfirmDialog(0, "");
                } else {
                    // With no selection this button acts as cancel: an empty list only shows a
                    // toast and stays in edit mode, otherwise edit mode ends as in onBackPressed.
                    if (children.size() <= 0) {
                        Toast.makeText(this, "无内容可以编辑", Toast.LENGTH_SHORT).show();
                    } else {
                        editMode = false;
                        Iterator it = selectedCourses.iterator();
                        while (it.hasNext()) {
                            CourseInfo child = (CourseInfo) it.next();
                            child.finished = false;
                        }
                        selectedCourses.clear();
                        this.setEditMode(editMode);
                    }
                }
            }
            break;
            case R.id.tv_allstart: // When click to start all
            {
                startAllDownloads();
                downloadMenu.setVisibility(View.GONE);

            }
            break;
            case R.id.tv_allpause: // When clicked full stop
            {
                // The loading bar is shown before scheduling; this case hides it again only if
                // scheduling throws.
                loadingBar.setVisibility(View.VISIBLE);
                try {
                    // In every branch any earlier pauseTask is cancelled and a new
                    // ChapterRefreshTask is scheduled for a 1000 ms delay and a 1000 ms period, so
                    // only one such task repeats at a time. A TimerTask can be scheduled only
                    // once, hence a new object on each tap.
                    if (null != pauseTimer) {
                        if (null != pauseTask) {
                            pauseTask.cancel();
                            pauseTask = new ChapterRefreshTask(this);
                            pauseTimer.schedule(pauseTask, 1000, 1000);
                        } else {
                            pauseTask = new ChapterRefreshTask(this);
                            pauseTimer.schedule(pauseTask, 1000, 1000);
                        }
                    } else {
                        pauseTimer = new Timer();
                        if (null != pauseTask) {
                            pauseTask.cancel();
                            pauseTask = new ChapterRefreshTask(this);
                            pauseTimer.schedule(pauseTask, 1000, 1000);
                        } else {
                            pauseTask = new ChapterRefreshTask(this);
                            pauseTimer.schedule(pauseTask, 1000, 1000);
                        }
                    }
                } catch (Exception e) {
                    // Timer.schedule throws IllegalStateException on a cancelled timer; the catch
                    // logs it and hides the loading bar instead of letting the tap crash the
                    // activity.
                    e.printStackTrace();
                    loadingBar.setVisibility(View.GONE);
                    AppLog.debug("CourseChapterActivity", e.toString());
                }
                downloadMenu.setVisibility(View.GONE);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_download_manager);
        // The 3G permission comes from the "allowPush" preferences, while the storage path comes
        // from the "Settings" preferences through readPref.
        SharedPreferences prf = this.getSharedPreferences("allowPush",
                Activity.MODE_PRIVATE);
        allow3G = prf.getBoolean("allow3G", false);
        // Initialize the torrent manager
        if (null == AppSession.sessionInfo) {
            // AppSession.sessionInfo is shared static state; it is created here only when no
            // earlier screen created it, and every download method in this class goes through it.
            AppSession.sessionInfo = new CourseController(this);
        }
        storagePath = readPref("path");
        handler = new ChapterHandler(this);
        // Starts the repeating task built in the constructor; handler is assigned just above,
        // before this scheduling call.
        scheduler.schedule(refreshTask, 300, 1000);
        // Get Intent
        Intent intent = this.getIntent();
        // The launching Intent must carry a bundle under "bundle" holding a list under "child" and
        // a CourseInfo under "father"; a missing bundle or list throws here.
        Bundle bundle = intent.getBundleExtra("bundle");
        children = (ArrayList) bundle.getSerializable("child");
        parentCourse = (CourseInfo) bundle.getSerializable("father");
        AppLog.debug("CourseChapterActivity", "Child数目："+children.size());
        // Views are bound before the adapter is created and attached, because downloadList is null
        // until bindViews runs.
        this.bindViews();
        adapter = new CourseChapterAdapter(this, this, children, parentCourse);
        downloadList.setAdapter(adapter);
        downloadList.setOnItemClickListener(new CourseChapterItemClickListener(this));

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CourseChapterActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CourseChapterActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the scheduler stops refreshTask before the activity is torn down.
        scheduler.cancel();
        super.onDestroy();
    }

}
