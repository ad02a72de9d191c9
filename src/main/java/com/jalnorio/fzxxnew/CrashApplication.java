/*
 * Prepares process-wide state when the app starts: crash reporting, one thread-safe HTTP client, a
 * download storage directory, the 3G setting and the image loader's display and cache settings.
 * onCreate does these in order and publishes the storage path, allow3G and the image settings
 * through static fields. Other components store and fetch the current course, session and listener
 * through plain setters and getters. Study-time reporting begins only when startReporting is
 * called with a user, and storage candidates come from parsing the mount command's output.
 */
package com.jalnorio.fzxxnew;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.course.CourseInfo;
import com.jalnorio.fzxxnew.course.DeviceInfo;
import com.jalnorio.fzxxnew.course.NetDiskClient;
import com.jalnorio.fzxxnew.course.StudyTimeRecorder;
import com.jalnorio.ims.CourseTreeAdapter;
import com.jalnorio.ims.ImsRecordSync;
import com.jalnorio.mail.CrashReporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class CrashApplication extends Application {

    /**
     * Built once in onCreate and handed out by getHttpClient.
     */
    private HttpClient httpClient;
    private CourseInfo currentCourse;
    private CourseTreeAdapter imsSession;
    private ImsRecordSync imsListener;
    /**
     * Null until startReporting succeeds; setReportStatus checks it before use.
     */
    StudyTimeRecorder studyReporter;
    /**
     * Created together with the application but scheduled only by startReporting.
     */
    private TimerTask reportTask = new CrashCheckTask(this);
    public static NetDiskClient appConfig;
    public static DisplayImageOptions displayOptions;
    public static ImageLoaderConfiguration imageLoaderConfig;
    public static String[] storagePaths = new String[5];
    // 当前存储路径
    public static String storePath;
    // 是否允许3g
    public static boolean allow3G = true;

    private void savePreference(String pref, String value) {
        // commit writes synchronously, so the value is stored before onCreate goes on.
        SharedPreferences.Editor editor = getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
        editor.putString(pref, value);
        editor.commit();
    }

    // 检测一个挂载路径是否可用
    private boolean isWritablePath(String path) {
        // A path counts only if it can be read and written and StatFs reports a positive block
        // size and at least one free block; a full volume or any exception, such as a mount column
        // that is not a path, gives false.
        boolean writable = false;
        try {
            File file = new File(path);
            if (file.canWrite() && file.canRead()) {
                StatFs stat = new StatFs(path);
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                // 是否可统计数目
                if (blockSize > 0 && availableBlocks > 0) {
                    writable = true;
                }
            }
        } catch (Exception e) {
        }
        return writable;
    }

    // 读取存储的路径
    private String readPreference(String pref) {
        SharedPreferences settingPref = getSharedPreferences("Settings",
                Context.MODE_PRIVATE);
        return settingPref.getString(pref, "");
    }

    // 检测是否有崩溃的日志，如果有，就进行处理
    final void scanCrashLogs() {
        // Each file in the crash folder under external storage is read whole, decoded with the
        // platform default charset, passed to a new CrashReporter and then deleted; a file whose
        // read throws is kept for the next scan.
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/ws/crash/";
        File dir = new File(path); // 如果不存在，直接返回
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        // 遍历里面的文件，记录日志
        File[] files = dir.listFiles();
        for (File file : files) {
            try {
                byte[] bytes = new byte[(int) file.length()];
                FileInputStream fis = new FileInputStream(file);
                fis.read(bytes);
                fis.close();
                String text = new String(bytes);
                new CrashReporter(text);
                // 删除文件
                file.delete();
            } catch (Exception e) {
            }
        }
    }

    // 得到mac地址
    private String getMacAddress2() {
        WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        String mac = wifiInfo.getMacAddress();
        // An empty string replaces a missing address, so callers always get a non-null value.
        return mac == null ? "" : mac;
    }

    // 网络是否连接上
    final boolean isNetworkConnected() {
        // True as soon as any network of any type reports CONNECTED; an empty array or an
        // exception gives false.
        try {
            ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] anInfo = cManager.getAllNetworkInfo();
            for (int i = 0; i < anInfo.length; i++) {
                if (anInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("CrashApplication", e.toString());
        }
        return false;
    }

    // 创建http客户端
    private HttpClient createHttpClient() {
        // Both timeouts are 20 s, the content charset is ISO-8859-1 and the socket buffer 8192
        // bytes; the thread-safe connection manager lets this single client serve requests from
        // several threads.
        HttpParams params = new BasicHttpParams();

        // Set the timeout in milliseconds until a connection is established.
        // The default value is zero, that means the timeout is not used.
        int timeoutConnection = 20 * 1000;
        HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 20 * 1000;
        HttpConnectionParams.setSoTimeout(params, timeoutSocket);

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
        HttpProtocolParams.setUseExpectContinue(params, true);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        // Register standard protocols.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // http and https are registered on their standard ports, 80 and 443.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));

        ClientConnectionManager manager = new ThreadSafeClientConnManager(
                params, schemeRegistry);
        DefaultHttpClient httpClient = new DefaultHttpClient(manager, params);
        return httpClient;
    }

    // 公用初始化
    private void init() {

    }

    public HttpClient getHttpClient() {
        // Null until onCreate has built the client.
        return httpClient;
    }

    // 设置报告状态
    public void setReportStatus(int status) {
        // Does nothing until startReporting has created the recorder.
        if (studyReporter != null) {
            studyReporter.addStudyTime(status);
        }
    }

    // 设置当前课程对象
    public void setCurrentCourse(CourseInfo course) {
        this.currentCourse = course;
    }

    // 设置当前会话
    public void setImsSession(CourseTreeAdapter session) {
        this.imsSession = session;
    }

    // 设置当前监听
    public void setImsListener(ImsRecordSync listener) {
        this.imsListener = listener;
    }

    // 开始报告
    public void startReporting(String user) {
        try {
            // Only the first successful call builds the recorder and starts the timer, and later
            // calls do nothing; this matters because reportTask is a single TimerTask and cannot
            // be scheduled twice.
            if (studyReporter == null) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fzxx/";
                // The device mark is the value of the first Build field whose lower-cased name
                // contains "device", such as DEVICE, and stays "android" when none matches or the
                // value is empty. getDeclaredFields returns fields in no particular order.
                Field[] fields = Build.class.getDeclaredFields();
                String mark = "android";
                for (Field field : fields) {
                    try { // 反射读取设备名
                        field.setAccessible(true);
                        if (field.getName().toLowerCase(Locale.US).contains("device")) {
                            String temp = field.get(null).toString();
                            mark = (temp != null && temp.length() > 0) ? temp
                                    : mark;
                            break;
                        }
                    } catch (Exception e) {
                        Log.e("CrashApplication", e.toString());
                    }
                }
                StudyTimeRecorder reader;
                DeviceInfo device = new DeviceInfo(this);
                PackageInfo pInfo = this.getPackageManager().getPackageInfo(
                        this.getPackageName(), 0);
                String versionName = pInfo.versionName;
                // The recorder gets the fzxx folder on external storage, the device mark, the MAC
                // address, the device id, an SDK tag such as "android_19" for API 19, and the app
                // version name.
                reader = new StudyTimeRecorder(path, mark, getMacAddress2(),
                        device.getDeviceId().toString(), "android_" + Build.VERSION.SDK_INT,
                        versionName, "UbiquitousLearningCenter", "android_phone", 0, "http://www.learning.example"
                        + "/myPlugins/onlineStudyTime_terminal.action",
                        getApplicationContext());
                // studyReporter is assigned only after everything above succeeds; if any step
                // throws it stays null, so a later call can try again.
                studyReporter = reader;
                reader.setUserName(user); // 获得观看人
                reader.setSiteCode("通用学历");
                // 延时，300秒报告一次
                new Timer().schedule(reportTask, 10000, 300000);
            }
        } catch (Exception e) {
            Log.e("CrashApplication", "start app error, " + e.toString());
        }
    }

    public void collectStorageVolumes(ArrayList paths) {
        try {
            // Runs the shell mount command and reads its output line by line. Lines mentioning
            // "secure" or "asec" are skipped, and a line containing "fat" or "fuse" is split on
            // single spaces, with every column that passes isWritablePath appended. Example: a
            // fuse line whose second column is a writable, non-full storage directory adds that
            // directory. Duplicates from several lines are all kept, and an error keeps what was
            // collected so far.
            Runtime runtime = Runtime.getRuntime();
            Process proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            String mount_path = "secure";
            String mount_Etc_path = "asec";
            while ((line = br.readLine()) != null) {
                if ((line.contains(mount_path)) || (line.contains(mount_Etc_path))) {
                    continue;
                }
                if (line.contains("fat")) {
                    String columns[] = line.split(" ");
                    if (columns != null) {
                        for (int i = 0; i < columns.length; i++) {
                            if (isWritablePath(columns[i])) {
                                paths.add(columns[i]);
                            }
                        }
                    }
                } else if (line.contains("fuse")) {
                    String columns[] = line.split(" ");
                    if (columns != null) {
                        for (int i = 0; i < columns.length; i++) {
                            if (isWritablePath(columns[i])) {
                                paths.add(columns[i]);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获得当前课程信息
    public CourseInfo getCurrentCourse() {
        return currentCourse;
    }

    // 获得当前imslistener
    public ImsRecordSync getImsListener() {
        return imsListener;
    }

    // 获得当前ims会话
    public CourseTreeAdapter getImsSession() {
        return imsSession;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // 创建HTTP客户端对象
        this.httpClient = createHttpClient();
        // 进行初始化操作
        init();
        SharedPreferences pref = getSharedPreferences("allowPush",
                Context.MODE_PRIVATE);
        ArrayList values; // 首先查看存储路径是否存在
        // readPreference returns an empty string for a missing key, so isEmpty means no path has
        // been saved yet.
        storePath = readPreference("store");
        if (storePath.isEmpty()) { // 路径为空
            ArrayList paths = new ArrayList(); // 找到所有可用路径
            collectStorageVolumes(paths);
            // With exactly one candidate it is used directly; with several, only the candidate
            // whose absolute path equals the primary external storage directory is taken. Either
            // way the app's Android/data/<package>/ folder under it becomes the path, so
            // "/storage/sdcard0" gives "/storage/sdcard0/Android/data/<package>/".
            int length = paths.size(); // 如果找到的路径数目正好只有一个，不存在已经挂载点情况，就采用第一个路径
            if (length == 1) {
                storePath = paths.get(0) + "/Android/data/"
                        + getPackageName() + "/";
            } else {// 存在u盘挂载等情况
                String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                externalPath = new File(externalPath).getAbsolutePath();
                for (int i = 0; i < paths.size(); i++) {
                    if (externalPath.equals(new File((String) paths.get(i)).getAbsolutePath())) {
                        storePath = paths.get(i) + "/Android/data/"
                                + getPackageName() + "/";
                        break;
                    }
                }
            }
            // mkdirs creates the folder and any missing parents; the path is then saved, so later
            // starts take the else branch.
            new File(storePath).mkdirs();
            // 保存新的路径
            savePreference("store", storePath);
        } else { // 检测该路径是否真实存在, 如果不存在，就认为该路径是无效的了
            File file = new File(storePath);
            // A saved path that no longer exists or cannot be written is replaced by the package
            // folder on the first collected volume, which is then saved and shown in a toast; with
            // no volumes found, the old path is kept.
            if (!file.exists() || !file.canWrite()) { // 这个路径实际不存在或不可写，需要给一个新的路径代替
                values = new ArrayList(); // 找到所有可用路径
                collectStorageVolumes(values);
                if (!values.isEmpty()) {
                    storePath = values.get(0) + "/Android/data/" + getPackageName() + "/";
                    new File(storePath).mkdirs();
                    savePreference("store", storePath);
                    Toast.makeText(this, "指定的下载路径不可用，已改为" + storePath, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // 是否允许3g
        allow3G = pref.getBoolean("allow3G", false);
        // 初始化错误通知器
        ErrorNotifier.getInstance().init(getApplicationContext());

        // 启动后台线程
        new CrashInitThread(this).start();
        // 启动表情的初始化
        new Thread(new FaceTextLoader(this)).start();
        // 图片显示的配置
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.image_default_195_130)
                .showImageOnLoading(R.drawable.image_default_195_130)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                // 设置图片缩放方式
                .showImageOnFail(R.drawable.image_default_195_130).bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer()).resetViewBeforeLoading(false).considerExifParams(false).delayBeforeLoading(1000)
                .cacheInMemory(true).cacheOnDisk(true).handler(new Handler())
                .build();
        // 默认配置初始化
        imageLoaderConfig = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(3)
                .threadPriority(4)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSizePercentage(60)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(
                        new BaseImageDownloader(
                                getApplicationContext()))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).build(); // 创建配置
        // ImageLoader.getInstance() is a process-wide singleton, so init must follow the
        // configuration built above: three worker threads, FIFO order, 60 percent of memory for
        // caching and hash-code disk file names, with displayOptions waiting 1000 ms before
        // loading and caching in memory and on disk.
        ImageLoader.getInstance().init(imageLoaderConfig); // 全局初始化此配置
    }

}
