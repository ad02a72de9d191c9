/*
 * Splash screen that decides where the app goes after launch. onCreate reads the asset settings,
 * starts a background version check, schedules a delayed message on SplashHandler, reads login
 * preferences and push-notification extras, then fades the layout in. When the fade ends,
 * navigateNext uses those values to pick the next screen. On auto-login it restores the last saved
 * account into AppSession before opening any screen that reads AppSession. The same handler is
 * shared with NginxManager, and checkStorage and onActivityResult start initialization threads
 * that hold this activity.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.account.AppConfig;
import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.fzxxnew.cache.AccountDao;
import com.jalnorio.fzxxnew.course.ActivityStack;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.NginxManager;
import com.jalnorio.fzxxnew.domain.Account;
import com.jalnorio.fzxxnew.domain.UpdateInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SplashActivity extends Activity implements Serializable {
    NginxManager storageHelper;
    private LinearLayout splashLayout;
    private ImageView splashImage;
    String apkUrl;
    /**
     * Created before NginxManager in onCreate because the same instance is handed to it, so both
     * the delayed message 11 and the storage helper go through one handler.
     */
    SplashHandler timeoutHandler;
    private SharedPreferences prefs;
    /**
     * Read from the usrinfo preferences; it chooses between restoring the saved account and
     * sending the user to LoginActivity.
     */
    private boolean autoLogin;
    private boolean isFirst;
    private AccountDao accountManager;
    /**
     * Push extras copied from the launch intent. When several are true, navigateNext acts only on
     * the first, in the order message, message list, notice, system, lesson, dynamic.
     */
    private boolean hasMessage;
    private String msgPush;
    private String msgType;
    private boolean needSys = false;
    private boolean needLesson = false;
    private boolean needDynamic = false;
    private boolean needNotice;
    private boolean needMessageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Turns off automatic activity duration tracking, so the manual onPageStart and onPageEnd
        // calls in onResume and onPause are what time this screen.
        MobclickAgent.openActivityDurationTrack(false);
        // A missing or malformed setting.xml only prints the stack trace; startup continues and
        // helpPageUrl keeps its previous value.
        try {
            loadSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkUpdate();
        timeoutHandler = new SplashHandler(this);
        // Delivers message code 11 to SplashHandler 11000 ms after creation, however the rest of
        // startup goes.
        timeoutHandler.sendEmptyMessageDelayed(11, 11000);
        splashImage = (ImageView) findViewById(R.id.iv_splash);
        prefs = getSharedPreferences("usrinfo", MODE_PRIVATE);
        autoLogin = prefs.getBoolean("isAutoLogin", false);
        isFirst = prefs.getBoolean("isFirst", true);
        accountManager = new AccountDao(this);
        Intent i = getIntent();
        // Extras are read only when the intent carries them. Otherwise every flag stays false and
        // msgPush and msgType stay null.
        if (i != null && i.getExtras() != null) {
            hasMessage = i.getExtras().getBoolean("message");
            msgPush = i.getExtras().getString("msgPush");
            msgType = i.getExtras().getString("msgType");
            needSys = i.getExtras().getBoolean("need2sys");
            needLesson = i.getExtras().getBoolean("need2lesson");
            needNotice = i.getExtras().getBoolean("need2notice");
            needMessageList = i.getExtras().getBoolean("need2messageList");
            needDynamic = i.getExtras().getBoolean("need2dynamic");
        }
        splashLayout = (LinearLayout) findViewById(R.id.ll_splash);
        splashImage.setVisibility(View.GONE);
        // Fades the layout from 20% to full opacity over 1000 ms. navigateNext runs only when this
        // animation ends, so the splash stays up for about one second.
        AlphaAnimation alphaAnim = new AlphaAnimation(0.2f, 1.00f);
        alphaAnim.setDuration(1000);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                navigateNext();
            }
        });
        splashLayout.startAnimation(alphaAnim);
        // initStoragePath is called after the handler exists because NginxManager receives that
        // handler here.
        storageHelper = new NginxManager(this, timeoutHandler);
        storageHelper.initStoragePath();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press returns false without reaching super, so Activity's default back
        // handling is skipped; only repeated key events are passed to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes Umeng online parameters each time the screen comes to the front.
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.onPageStart("SplashActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * 根据登录状态和推送参数跳转到下一页面
     */
    final void navigateNext() {
        isFirst = false;
        if (isFirst) {
            startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));
            ActivityStack.getInstance().push(this);
            finish();
        } else if (autoLogin) {
            // Auto-login restores the most recent account from local storage through AccountDao.
            // Each Account value is copied into several aliased AppConfig fields, so code reading
            // any alias sees the same value.
            Account lastAccount = accountManager.getLastAccount();
            AppConfig currentUser = new AppConfig();
            currentUser.loginId = currentUser.id = currentUser.userId = currentUser.userID = currentUser.studentId = currentUser.userCode = currentUser.userKey = lastAccount.loginId;
            currentUser.nickName = currentUser.nickname = currentUser.nick = lastAccount.nick;
            currentUser.themeUrl = lastAccount.jginfo;
            currentUser.photoUrl = currentUser.avatarUrl = currentUser.userPic = currentUser.photo = currentUser.avatar = lastAccount.headphotoURL;
            currentUser.userName = currentUser.username = currentUser.name = currentUser.loginName = currentUser.displayName = currentUser.accountPath = currentUser.torName = lastAccount.name;
            currentUser.limitDevMax = lastAccount.siteName;
            currentUser.grade = lastAccount.gName;
            currentUser.major = lastAccount.mName;
            currentUser.school = lastAccount.eduName;
            currentUser.recCourseCategoryAction = lastAccount.sexName;
            String jgInfo = lastAccount.jginfo;
            // jginfo is parsed as a JSON array; wrapping it gives an object to parse. For example,
            // [{"a":1}] becomes {"JGInfo":[{"a":1}]}, and getJSONArray("JGInfo") returns that
            // array.
            jgInfo = "{\"JGInfo\":" + jgInfo + "}";
            // A parse failure is only printed; navigation continues with whatever parseEntries
            // left in entries.
            try {
                currentUser.parseEntries(new JSONObject(jgInfo).getJSONArray("JGInfo"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLog.info("SplashActivity", currentUser.entries[0].toString());
            currentUser.courseMsgAction = lastAccount.tip;
            currentUser.loginToken = currentUser.token = currentUser.sessionId = lastAccount.token;
            currentUser.loginType = currentUser.type = lastAccount.type;
            // AppSession must be filled before the branches below, because openMainWithTitle reads
            // the user, password and token from it rather than from the locals.
            AppSession.loggedIn = true;
            AppSession.currentUser = currentUser;
            AppSession.password = currentUser.password = lastAccount.getPassword();
            AppSession.accountName = lastAccount.getName();
            CrashApplication crashApplication = (CrashApplication) getApplication();
            // Passes the restored account name to the application's crash reporting.
            crashApplication.startReporting(AppSession.accountName);
            // A pending push message opens MessageActivity directly, forwarding the push text and
            // type with fromLogin true; no main screen is started in this branch.
            if (hasMessage) {
                Intent msgIntent = new Intent(SplashActivity.this, MessageActivity.class);
                msgIntent.putExtra("loginType", currentUser.loginType);
                msgIntent.putExtra("msgPush", msgPush);
                msgIntent.putExtra("msgType", msgType);
                msgIntent.putExtra("fromLogin", true);
                startActivity(msgIntent);
                finish();
            } else if (needMessageList) {
                AppSession.clearList();
                openMainActivity(lastAccount, currentUser);
            } else if (needNotice) {
                openMainWithTitle("notice");
            } else if (needSys) {
                openMainWithTitle("系统消息");
            } else if (needLesson) {
                openMainWithTitle("课程消息");
            } else if (needDynamic) {
                openMainWithTitle("dynamic");
            } else {
                openMainActivity(lastAccount, currentUser);
            }
        } else {
            //未自动登录
            if (hasMessage) {
                // Without auto-login, each push target is passed on to LoginActivity as an extra
                // with the key it arrived under.
                Intent msgIntent = new Intent(SplashActivity.this, LoginActivity.class);
                msgIntent.putExtra("message", true);
                msgIntent.putExtra("msgPush", msgPush);
                msgIntent.putExtra("msgType", msgType);
                msgIntent.putExtra("fromLogin", true);
                startActivity(msgIntent);
                finish();
            } else if (needMessageList) {
                AppSession.clearList();
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finish();
            } else if (needNotice) {
                openLoginWithFlag("need2notice");
            } else if (needSys) {
                openLoginWithFlag("need2sys");
            } else if (needLesson) {
                openLoginWithFlag("need2lesson");
            } else if (needDynamic) {
                openLoginWithFlag("need2dynamic");
            } else {
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                ActivityStack.getInstance().push(this);
                finish();
            }
        }
    }

    /**
     * Clears AppSession's list, then sends one boolean extra named by flag (for example
     * need2sys=true) to LoginActivity and closes the splash.
     */
    private void openLoginWithFlag(String flag) {
        AppSession.clearList();
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.putExtra(flag, true);
        startActivity(loginIntent);
        finish();
    }

    /**
     * Reads identity from AppSession, so it is valid only after navigateNext has set currentUser
     * and password; it adds fromNoti=true and the given title to the usual login extras.
     */
    private void openMainWithTitle(String title) {
        AppSession.clearList();
        Intent i = new Intent(SplashActivity.this, MainFragmentActivity.class);
        i.putExtra("type", AppSession.currentUser.loginType);
        i.putExtra("id", AppSession.currentUser.loginId);
        i.putExtra("pass", AppSession.password);
        i.putExtra("token", AppSession.currentUser.loginToken);
        i.putExtra("fromNoti", true);
        i.putExtra("title", title);
        startActivity(i);
        finish();
    }

    /**
     * Unlike openMainWithTitle, it takes the account values as arguments and sends no fromNoti or
     * title extras.
     */
    private void openMainActivity(Account lastAccount, AppConfig currentUser) {
        Intent i = new Intent(SplashActivity.this, MainFragmentActivity.class);
        i.putExtra("type", currentUser.loginType);
        i.putExtra("id", currentUser.loginId);
        i.putExtra("pass", lastAccount.getPassword());
        i.putExtra("token", currentUser.loginToken);
        startActivity(i);
        finish();
    }

    /**
     * 获取当前客户端版本信息
     */
    final String getVersionName() {
        // Returns versionName from the installed package info, or an empty string if the package
        // lookup throws NameNotFoundException.
        PackageManager packageManager = getPackageManager();
        String versionName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 启动版本检查线程
     */
    private void checkUpdate() {
        // The check runs on its own thread, so onCreate is not blocked. The thread holds this
        // activity.
        VersionCheckThread versionCheckThread = new VersionCheckThread(this);
        versionCheckThread.start();
    }

    /**
     * Scans assets/setting.xml for string elements and keeps only the one whose first attribute
     * value is down_url, storing its text in InsideServerUrls.helpPageUrl. The attribute is read
     * by index 0, not by name.
     */
    private void loadSettings() throws IOException, XmlPullParserException {
        InputStream is = getResources().getAssets().open("setting.xml");
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    if ("string".equals(parser.getName())) {
                        String nameAtt = parser.getAttributeValue(0);
                        // nextText consumes the element text and moves to its end tag, so the
                        // following next() continues after this element.
                        String value = parser.nextText();
                        if ("down_url".equals(nameAtt)) {
                            InsideServerUrls.helpPageUrl = value;
                        }
                    }
                    break;
            }
            type = parser.next();
        }
    }

    /**
     * 弹出Dialog提示更新
     *
     * @param updateInfo 版本信息
     * @param updateType 0:可选更新 1:强制更新
     */
    void showUpdateDialog(UpdateInfo updateInfo, int updateType) {
        // The download URL is stored on the activity before the dialog appears, so
        // DownloadConfirmListener, which receives this activity, can reach it.
        apkUrl = updateInfo.apkUrl;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("更新提醒");
        builder.setMessage(updateInfo.desc);
        builder.setPositiveButton("立刻升级", new DownloadConfirmListener(this));
        // Type 0 adds a dismiss button. Type 1 has only the upgrade button and cannot be
        // cancelled. Any other value gives a cancellable dialog with only the upgrade button.
        if (updateType == 0) {
            builder.setNegativeButton("下次再说", null);
        }
        AlertDialog dialog = builder.create();
        if (updateType == 1) {
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    /**
     * 实现安装功能
     */
    void installApk(File file) {
        // Opens the APK through ACTION_VIEW on a file URI with the package-archive MIME type.
        // Request code 0 is not handled in onActivityResult, so the install result is ignored.
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivityForResult(intent, 0);
    }

    /**
     * 显示消息提示对话框
     */
    private void showMessageDialog(String errorMsg) {
        new AlertDialog.Builder(SplashActivity.this).setMessage(errorMsg)
                .setPositiveButton("确定", new ExitAppOnClickListener(this))
                .show();
    }

    /**
     * 保存存储路径并启动初始化线程
     */
    final void checkStorage() {
        // Saves the external storage root under the preference key path before starting
        // SplashInitThread with this activity.
        storageHelper.putPrefString("path", Environment.getExternalStorageDirectory()
                .getAbsolutePath());
        SplashInitThread updateThread = new SplashInitThread(this);
        updateThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 is handled. Result code 10 keeps the saved path; any other result
        // resets it to the external storage root. The retry init thread starts in both cases.
        if (requestCode == 2) {
            if (resultCode != 10) {
                storageHelper.putPrefString("path", Environment.getExternalStorageDirectory()
                        .getAbsolutePath());
            }
            SplashInitRetryThread updateThread = new SplashInitRetryThread(this);
            updateThread.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page timing begun in onResume; the two calls must stay paired.
        MobclickAgent.onPageEnd("SplashActivity");
        MobclickAgent.onPause(this);
    }
}
