/*
 * Shows one course's detail screen and drives its offline caching and study progress. onCreate
 * reads the CourseInfo and the "istj" flag from the intent, fills the cover, teacher, title,
 * buttons, progress bar and menu list, and registers a fresh static messageHandler with
 * AppSession.sessionInfo so session events reach this screen. Clicks on the cache and study
 * buttons go through startCache, which checks the network and limits before it registers a
 * download task. updateProgress turns the loader's progress into a percent that never falls below
 * the stored one, then shows, broadcasts and saves it. The flags cacheStarted, progressLoaded and
 * pendingLoad decide whether a click opens PageRecordNew at once or loads first.
 */
package lorrivik.com;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.image.SmartImageView;
import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.TorStat;
import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.forum.CourseListFragment;
import com.jalnorio.fzxxnew.ActivityGetQuestion;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.CrashApplication;
import com.jalnorio.fzxxnew.cache.CourseDbUtil;
import com.jalnorio.fzxxnew.cache.MenuDao;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.AsyncBitmapLoader;
import com.jalnorio.fzxxnew.course.CourseInfo;
import com.jalnorio.fzxxnew.course.CourseListLoader;
import com.jalnorio.fzxxnew.course.HttpUtil;
import com.jalnorio.fzxxnew.course.LoadingDialog;
import com.jalnorio.fzxxnew.course.NginxManager;
import com.jalnorio.fzxxnew.course.SiteCourseFlags;
import com.jalnorio.fzxxnew.domain.Menu;
import com.jalnorio.fzxxnew.domain.Type;
import com.jalnorio.ims.Callback;
import com.jalnorio.ims.DetailBaseActivity;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PageDetail extends DetailBaseActivity implements View.OnClickListener, Callback {
    /**
     * Static and replaced by each onCreate with a handler bound to that activity. startCache,
     * initTreeView and the study click post to it, and onActivityResult registers it with the
     * session again.
     */
    public static Handler messageHandler;
    private ProgressBar progressBar;
    /**
     * Comes from the "istj" extra. When true, startCache also stores the course as recommended in
     * the local database and notifies the course list.
     */
    private boolean recommended;
    private TextView teacherView, courseView, studyButton, downloadButton, percentText;
    private ImageButton backButton;
    private SiteCourseFlags courseFeatures;
    private CourseListLoader cacheTask;
    private SmartImageView coverImage;
    private ListView menuList;
    ProgressBar loadingBar;
    private MenuAdapter menuAdapter;
    MenuDao userRecord;
    /**
     * Set true only after updateProgress finishes without an exception. openIntro and the study
     * click then treat progress as known.
     */
    private boolean progressLoaded = false;
    /**
     * True once a download task exists for this course, either found in the session tasks at
     * create time or started by startCache. It blocks a second startCache from the cache button.
     */
    private boolean cacheStarted = false;
    ArrayList menus = new ArrayList();
    /**
     * Set by startLoading and cleared by openIntro or a successful study click. While true,
     * progress counts as still loading even if progressLoaded is set.
     */
    private boolean pendingLoad = true;
    /**
     * The green drawable is swapped in when the percent reaches 100, and the normal one is used
     * below that.
     */
    private Drawable greenDrawable;
    private Drawable progressDrawable;

    /**
     * Looks up the torrent status for a key. Returns null while there is no session, so callers
     * must check for null.
     */
    private TorStat loadCourse(String key) {
        return AppSession.sessionInfo != null ? AppSession.sessionInfo.getTorStat(key) : null;
    }

    /**
     * Posts a form with the student ID, course key, login token, the first site's code and the
     * course name. Returns the response body, or null when the request times out or throws; a
     * timeout is dropped silently, and other errors are logged.
     */
    String fetchRecord(String userId, String namespace) {
        String response = null;
        if (AppSession.currentUser == null) {
            AppSession.loadAccount(this);
        }

        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("studentID", userId));
        parameters.add(new BasicNameValuePair("openCourseID", courseInfo.key));
        parameters.add(new BasicNameValuePair("loginToken", AppSession.currentUser.loginToken));
        parameters.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
        parameters.add(new BasicNameValuePair("courseCode", courseInfo.name));

        try {
            response = HttpUtil.sendFormRequest(InsideServerUrls.getStudyRecordUrl, parameters, this, true);
            AppLog.info("PageDetail", "getRecord:" + response);
        } catch (SocketTimeoutException socketEx) {
            // timed out: no record
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLog.error("PageDetail", ex.toString());
        }
        return response;
    }

    /**
     * Marks the load as pending before the NetRecordThread starts, so a click in the meantime does
     * not treat progress as final.
     */
    void startLoading(boolean parentLoad) {
        pendingLoad = true;
        new NetRecordThread(this, parentLoad).start();
    }

    /**
     * Prefers a local image decoded from jpgPath. Otherwise it shows the default placeholder, and
     * only when jpgPath is non-empty and torrentUrl is non-empty does it fetch a bitmap from
     * torrentUrl in the background, handing it messageHandler.
     */
    final void initTreeView() {
        Bitmap bitmap = BitmapFactory.decodeFile(courseInfo.jpgPath);
        if (bitmap != null) {
            coverImage.setImageBitmap(bitmap);
            return;
        }
        coverImage.setImageResource(R.drawable.image_default_195_130);
        if ((courseInfo.jpgPath != null) && (courseInfo.jpgPath.length() > 0)) {
            if ((courseInfo.torrentUrl == null) || (courseInfo.torrentUrl.isEmpty())) {
                return;
            }
            new AsyncBitmapLoader(messageHandler, 0, true).loadBitmap(courseInfo.torrentUrl);
        }
    }

    /**
     * Always adds four fixed entries in this order: chapter selection, course introduction, course
     * notices and course evaluation. Each is keyed by its menuIoc value.
     */
    final void buildMenus() {
        Menu introMenu = new Menu();
        introMenu.menuName = "章节选学";
        introMenu.menuIoc = "learn";
        menus.add(introMenu);

        Menu cmsMenu = new Menu();
        cmsMenu.menuName = "课程简介";
        cmsMenu.menuIoc = "cms";
        menus.add(cmsMenu);

        Menu noticeMenu = new Menu();
        noticeMenu.menuName = "课程通知";
        noticeMenu.menuIoc = "kctz";
        menus.add(noticeMenu);

        Menu commentMenu = new Menu();
        commentMenu.menuName = "课程评价";
        commentMenu.menuIoc = "kcpj";
        menus.add(commentMenu);

        courseFeatures = null;
        if (courseFeatures != null) {
            if (courseFeatures.courseForum) {
                Menu forumMenu = new Menu();
                forumMenu.menuName = "课程论坛";
                forumMenu.menuIoc = "kclt";
                menus.add(forumMenu);
            }
            if (courseFeatures.courseCatalog) {
                Menu doubtMenu = new Menu();
                doubtMenu.menuName = "课程答疑";
                doubtMenu.menuIoc = "kcdy";
                menus.add(doubtMenu);
            }
            if (courseFeatures.courseResources) {
                Menu exerciseMenu = new Menu();
                exerciseMenu.menuName = "课程作业";
                exerciseMenu.menuIoc = "kczy";
                menus.add(exerciseMenu);
            }
        }
        // Attaches the menu adapter, so the list shows the entries just collected.
        startDownloadThread();
    }

    /**
     * The guards run in order, and each shows a toast and returns before any state changes. They
     * reject a missing network (type 0), a blockCount of 1000 or more, and a 3G connection (type
     * 2) while allow3G is off. For example, a blockCount of 999 passes and becomes 1000, so the
     * next call is refused.
     */
    private void startCache() {
        if (HttpUtil.getNetworkType(this) == 0) {
            Toast.makeText(this, "没有网络，不能下载...", Toast.LENGTH_SHORT).show();
            return;
        }

        if (courseInfo.blockCount >= 1000) {
            Toast.makeText(this, "超过最大下载次数，不能再次下载", Toast.LENGTH_SHORT).show();
            return;
        }

        if ((!CrashApplication.allow3G) && (2 == HttpUtil.getNetworkType(this))) {
            Toast.makeText(this, "3G网络不允许下载，可在设置中开启...", Toast.LENGTH_SHORT).show();
            return;
        }

        if (this.recommended) {
            CourseDbUtil db = CourseDbUtil.getInstance(this);
            // Tags the course as recommended, and inserts it only if the database does not already
            // hold it as recommended, so repeated downloads add no duplicate rows.
            courseInfo.updateTime = "tjkc";
            if (!db.hasRecommendedCourse(courseInfo.key))
                db.insertCourse(courseInfo);
            db.close(getClass().getName());
            if (CourseListFragment.refreshHandler != null) {
                Message message = new Message();
                message.what = 111;
                message.obj = courseInfo;
                CourseListFragment.refreshHandler.sendMessage(message);
            }
        }

        // From here the course counts as downloading. The task is added to the session and
        // started, and the buttons switch to their greyed-out "caching" state.
        courseInfo.blockCount += 1;
        courseInfo.downloading = true;
        cacheStarted = true;
        AppSession.sessionInfo.addCourse(courseInfo, "");
        AppSession.sessionInfo.startDownload(courseInfo, "", true);
        messageHandler.sendEmptyMessage(0);
        // The loader is created once and reused by later calls. It is told which course was
        // opened.
        if (cacheTask == null)
            this.cacheTask = new CourseListLoader(this, messageHandler);
        cacheTask.notifyCourseOpened(courseInfo.key);
        studyButton.setText("开始学习");
        downloadButton.setText("正在缓存中");
        downloadButton.setBackgroundResource(R.drawable.course_unclick);
    }

    /**
     * Shows the loading bar, then picks one of three paths. If caching has started, progress is
     * known and nothing is pending, it opens the record page. If caching has started otherwise, it
     * starts the update and prepare threads and leaves the bar visible. If caching has not
     * started, it loads first when progress is unknown and opens the page when it is known. The
     * record page gets the title and the stored percent string, and uses request code 2.
     */
    final void openIntro() {
        loadingBar.setVisibility(View.VISIBLE);
        Intent intent;
        if (cacheStarted) {
            if ((progressLoaded) && (!(pendingLoad))) {
                loadingBar.setVisibility(View.GONE);
                intent = new Intent();
                intent.putExtra("courseName", courseInfo.title);
                intent.putExtra("percent", courseInfo.description);
                intent.setClass(PageDetail.this, PageRecordNew.class);
                startActivityForResult(intent, 2);
            } else {
                startUpdateThread();
                pendingLoad = false;
                startPrepareThread();
            }
        } else if (!(progressLoaded)) {
            startUpdateThread();
            startLoading(true);
        } else {
            loadingBar.setVisibility(View.GONE);
            intent = new Intent();
            intent.putExtra("courseName", courseInfo.title);
            intent.putExtra("percent", courseInfo.description);
            intent.setClass(PageDetail.this, PageRecordNew.class);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Truncates the loader's fraction to a percent, so 0.456 becomes 45. If courseLevel holds a
     * higher stored percent, such as "60", the value is raised to 60, because a shown percent
     * never goes down. Any exception, such as a non-numeric courseLevel, stops the method before
     * progressLoaded is set.
     */
    final void updateProgress() {
        int optValue;

        try {
            optValue = (int) (courseLoader.getProgress() * 100);
            // Copies the current drawable's bounds onto both candidates, so the swapped drawable
            // keeps the bar's size.
            greenDrawable.setBounds(progressBar.getProgressDrawable().getBounds());
            progressDrawable.setBounds(progressBar.getProgressDrawable().getBounds());
            int lastPercent = 0;
            String lastAtt = courseInfo.courseLevel;
            if (StringUtils.isNotBlank(lastAtt)) {
                lastPercent = (int) Float.parseFloat(lastAtt);
            }

            // Broadcasts only when the value differs from the stored percent. Equal values send
            // nothing, but they are still shown and saved below.
            if (optValue != lastPercent) {
                if (optValue <= lastPercent) {
                    optValue = lastPercent;
                }
                Intent intent = new Intent("com.jalnorio.course");
                intent.putExtra("id", this.courseInfo.key);
                intent.putExtra("percent", optValue);
                sendBroadcast(intent);
            }
            if (optValue >= 100) {
                this.progressBar.setProgressDrawable(this.greenDrawable);
            } else {
                this.progressBar.setProgressDrawable(this.progressDrawable);
            }
            progressBar.setProgress(optValue);
            percentText.setText(optValue + "%");
            progressLoaded = true;
            // Keeps the new percent in description, which openIntro later passes to the record
            // page as "percent", and saves it to the course database.
            this.courseInfo.description = String.valueOf(optValue);
            CourseDbUtil cacheDb = CourseDbUtil.getInstance(this);
            cacheDb.open(getClass().getName());
            cacheDb.updateStudyPercent(this.courseInfo.key, String.valueOf(optValue));
            cacheDb.close(getClass().getName());
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    final void startSync() {
        new LoadThread(this).start();
    }

    /**
     * Refreshes the loader's state before it recomputes the percent. Any failure is ignored, and
     * the display keeps its old value.
     */
    final void reloadProgress() {
        try {
            courseLoader.refreshState();
            updateProgress();
        } catch (Exception e) {
        }
    }

    /**
     * Callback entry point that only re-reads and shows the progress.
     */
    @Override
    public void reloadCourse() {
        updateProgress();
    }

    /**
     * Creates the menu adapter only on the first call and attaches it to the list each time.
     */
    public void startDownloadThread() {
        if (menuAdapter == null)
            menuAdapter = new MenuAdapter(this, this);
        menuList.setAdapter(menuAdapter);
    }

    /**
     * Request code 2 is the record page opened by openIntro. On result code 0 the progress is
     * refreshed, and messageHandler is registered again because PageRecordNew put its own handler
     * on the session.
     */
    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent intent) {
        if ((2 == reqCode) && (resCode == 0)) {
            this.updateProgress();
            AppSession.sessionInfo.setHandler(messageHandler);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tvdown:
                // Caching starts only once, and only for courseware whose torrentUrl ends in
                // ".wat".
                if ((!cacheStarted) &&
                        (!StringUtils.isBlank(courseInfo.torrentUrl)) && (courseInfo.torrentUrl.endsWith(".wat"))) {
                    startCache();
                }
                break;
            case R.id.tv_study:
                AppLog.error("PageDetail", "点击开始学习的时间:" + System.currentTimeMillis());

                if (!cacheStarted) {
                    if (StringUtils.isBlank(courseInfo.torrentUrl)) {
                        return;
                    }
                    // startCache runs first. When it returns early with no network, the network
                    // checks below fall through to restoreLastPosition.
                    if (courseInfo.torrentUrl.endsWith(".wat")) {
                        startCache();
                        // Repeats startCache's 3G rule, so nothing more happens on 3G while 3G
                        // downloads are off.
                        if ((CrashApplication.allow3G) || (2 != HttpUtil.getNetworkType(this))) {
                            if ((HttpUtil.getNetworkType(this) != 0) && ((!progressLoaded) || (pendingLoad))) {
                                loadingBar.setVisibility(View.VISIBLE);
                                // When checkDownloadState allows it, the pending state is cleared
                                // and a loading dialog is shown. Message 18 is queued for 15
                                // seconds later.
                                if (checkDownloadState()) {
                                    this.pendingLoad = false;
                                    LoadingDialog.showDialog(this);
                                    if (messageHandler != null) {
                                        messageHandler.sendEmptyMessageDelayed(18, 15000L);
                                    }
                                }
                            } else {
                                if (StringUtils.isNotBlank(courseInfo.torrentUrl)) {
                                    this.restoreLastPosition();
                                }
                            }
                        }
                    }
                } else {
                    this.loadingBar.setVisibility(View.VISIBLE);
                    // While progress is unknown or still pending, the user is only told the
                    // current status and asked to wait. Otherwise playback resumes from the last
                    // position.
                    if ((!this.progressLoaded) || (this.pendingLoad)) {
                        if (checkDownloadState()) {
                            Toast.makeText(this, this.statusMessage + ",请稍等", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        this.restoreLastPosition();
                    }
                }
                break;
            case R.id.introbtn:
                openIntro();
                break;
            case R.id.ask:
                Intent intent = new Intent(this, ActivityGetQuestion.class);
                intent.putExtra("courseId", courseInfo.key);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The course is read and stored on the application before super.onCreate, because
     * PageRecordNew later takes the course name from there. If there is still no session after the
     * account loads, the activity closes before any layout is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        courseInfo = (CourseInfo) getIntent().getSerializableExtra("course");
        recommended = getIntent().getBooleanExtra("istj", false);
        ((CrashApplication)getApplication()).setCurrentCourse(courseInfo);
        super.isTabletScreen(this);
        super.onCreate(savedInstanceState);
        if (AppSession.currentUser == null)
            AppSession.loadAccount(this);
        if (AppSession.sessionInfo == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_course_phone);

        // Builds a new MenuDao only for a non-blank account name that differs from the current
        // record's user.
        if (((StringUtils.isNotBlank(AppSession.accountName)))
                && ((this.userRecord == null) || (!(AppSession.accountName.equals(this.userRecord.getUserId())))))
            this.userRecord = new MenuDao(this, AppSession.accountName);
        PageDetail.messageHandler = new PageDetailHandler(this);
        new NginxManager(this, new Handler()).initStoragePath();
        this.backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        coverImage = (SmartImageView) findViewById(R.id.corver);
        if (StringUtils.isNotBlank(courseInfo.jpgPath))
            coverImage.setImageUrl(courseInfo.jpgPath);
        teacherView = (TextView) findViewById(R.id.teacher);
        studyButton = (TextView) findViewById(R.id.tv_study);
        downloadButton = (TextView) findViewById(R.id.tvdown);
        menuList = (ListView) findViewById(R.id.lv_menus);
        if (StringUtils.isNotBlank(courseInfo.iconPath))
            teacherView.setText(courseInfo.iconPath);
        else
            teacherView.setText("暂无");
        courseView = (AlwaysMarqueeTextView) findViewById(R.id.course);
        courseView.setText(courseInfo.title);
        findViewById(R.id.study);
        // An existing session task for this course means caching already started, so the cache
        // button is greyed out.
        if (AppSession.sessionInfo.getTasks().containsKey(courseInfo.key)) {
            studyButton.setText("开始学习");
            cacheStarted = true;
            downloadButton.setText("正在缓存中");
            downloadButton.setBackgroundResource(R.drawable.course_unclick);
        } else {
            studyButton.setText("开始学习");
            downloadButton.setText("离线缓存");
        }
        // Without a ".wat" torrentUrl both buttons are greyed out and the study button reads "no
        // courseware". Their listeners are still attached, and onClick checks the URL again.
        if ((StringUtils.isBlank(courseInfo.torrentUrl)) || (!(courseInfo.torrentUrl.endsWith(".wat")))) {
            studyButton.setBackgroundResource(R.drawable.course_unclick);
            studyButton.setText("无课件");
            downloadButton.setBackgroundResource(R.drawable.course_unclick);
        }

        studyButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        findViewById(R.id.introbtn).setOnClickListener(this);
        findViewById(R.id.ask).setOnClickListener(this);
        findViewById(R.id.recordbtn).setOnClickListener(this);
        findViewById(R.id.noticebtn).setOnClickListener(this);
        findViewById(R.id.ebook).setOnClickListener(this);
        Type type = new Type();
        this.courseFeatures = type.getType(AppSession.currentUser.sites[0].siteCode);

        percentText = (TextView) findViewById(R.id.tv_percent);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        loadingBar = (ProgressBar) findViewById(R.id.bar);
        loadingBar.setVisibility(View.GONE);


        // Uses whichever of description and courseLevel is set. If both are set, the larger
        // truncated value fills the bar, and the text shows that field's original string. For
        // example, courseLevel "45.5" and description "60" give a bar at 60 and the text "60%". A
        // parse failure resets both to 0.
        String courseLevel = courseInfo.courseLevel;
        String progressLevel = courseInfo.description;

        try {
            int percent;
            if (StringUtils.isBlank(courseLevel) && StringUtils.isNotBlank(progressLevel)) {
                percent = (int) Float.parseFloat(progressLevel);
                percentText.setText(courseInfo.description + "%");
            } else if (StringUtils.isBlank(progressLevel) && StringUtils.isNotBlank(courseLevel)) {
                percent = (int) Float.parseFloat(courseLevel);
                percentText.setText(courseInfo.courseLevel + "%");
            } else if (StringUtils.isBlank(progressLevel) && StringUtils.isBlank(courseLevel)) {
                percentText.setText("0%");
                percent = 0;
            } else {
                int lastPercent = (int) Float.parseFloat(progressLevel);
                int cachePercent = (int) Float.parseFloat(courseLevel);
                percent = lastPercent > cachePercent ? lastPercent : cachePercent;
                if ((int) Float.parseFloat(courseLevel) > (int) Float.parseFloat(progressLevel)) {
                    percentText.setText(courseInfo.courseLevel + "%");
                } else {
                    percentText.setText(courseInfo.description + "%");
                }
            }
            greenDrawable = getResources().getDrawable(R.drawable.seek_drawable_green);
            greenDrawable.setBounds(progressBar.getProgressDrawable().getBounds());
            progressDrawable = getResources().getDrawable(R.drawable.seek_drawable);
            progressDrawable.setBounds(progressBar.getProgressDrawable().getBounds());
            if (percent >= 100) {
                progressBar.setProgressDrawable(greenDrawable);
            } else {
                progressBar.setProgressDrawable(progressDrawable);
            }
            progressBar.setProgress(percent);
        } catch (Exception exc) {
            AppLog.error("PageDetail", exc.toString());
            exc.printStackTrace();
            progressBar.setProgress(0);
            percentText.setText("0%");
        }

        // Registers this screen's handler with the session before the menus are built and status
        // is read.
        AppSession.sessionInfo.setHandler(messageHandler);
        buildMenus();
        menuList.setOnItemClickListener(new MenuItemClickListener(this));
        // A status entry for torKey exists only for a course known to the session. For "_wats"
        // courses, coverUrl is read as the download percent, and 100 or more counts as fully
        // cached.
        TorStat stat = loadCourse(courseInfo.torKey);
        if (stat != null) {
            if (courseInfo.courseName.contains("_wats")) {
                String percent = courseInfo.coverUrl;
                AppLog.info("PageDetail", "下载进度:" + percent);
                if (StringUtils.isNotBlank(percent)) {
                    if (Float.parseFloat(percent) >= 100) {
                        downloadButton.setText("已缓存到本地");
                    } else {
                        downloadButton.setText("正在缓存中");
                    }
                    downloadButton.setBackgroundResource(R.drawable.course_unclick);
                }
            } else if (AppSession.sessionInfo != null && AppSession.sessionInfo.hasTask(courseInfo.key)) {
                // Counts as still caching only while the course is not marked downloaded and
                // percentDone is below 1.
                if ((!(courseInfo.downloaded)) && (!(stat.percentDone >= 1))) {
                    downloadButton.setText("正在缓存中");
                } else {
                    downloadButton.setText("已缓存到本地");
                }
                downloadButton.setBackgroundResource(R.drawable.course_unclick);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated back press is handled. It unregisters the session handler,
        // clears the tree state and finishes, returning true to consume the key. Other keys return
        // false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                (event.getRepeatCount() == 0)) {
            AppSession.sessionInfo.setHandler(null);
            this.treeState.clear();
            finish();
            return true;
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page timing is paired: onPause ends the "PageDetail" page and onResume starts it again.
        MobclickAgent.onPageEnd("PageDetail");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PageDetail");
        MobclickAgent.onResume(this);
    }
}
