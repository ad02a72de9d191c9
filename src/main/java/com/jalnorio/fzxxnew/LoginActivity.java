/*
 * Runs the login screen: onCreate restores the remember-password and auto-login flags from the
 * "usrinfo" preferences, prefills the last stored account and reads push-message flags from the
 * launching intent. Once login data sits in loginInfo, checkAccountChoice either shows a chooser
 * for several entries or calls doLogin directly, and fillLoginInfo reduces loginInfo to a single
 * entry before calling doLogin. doLogin records the session, saves the checkbox states and the
 * account, then opens the welcome, message or main screen and finishes this activity. Results from
 * AccountActivity go to handler as message 10, and four quick taps open a platform-check dialog.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.WebServerManager;
import com.jalnorio.account.AppConfig;
import com.jalnorio.account.AppConfigEntry;
import com.jalnorio.account.ServerAddressHolder;
import com.jalnorio.fzxxnew.adapter.EntryAdapter;
import com.jalnorio.fzxxnew.animation.DialogEffect;
import com.jalnorio.fzxxnew.cache.AccountDao;
import com.jalnorio.fzxxnew.course.ActivityStack;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.LoginManager;
import com.jalnorio.fzxxnew.domain.Account;
import com.jalnorio.fzxxnew.view.DialogBuilder;

import java.lang.reflect.Field;
import java.security.MessageDigest;

public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * Built in onCreate as a LoginHandler; onActivityResult posts message 10 to it with the extras
     * returned by AccountActivity.
     */
    Handler handler;

    ProgressBar progressBar;

    private ImageView avatarImage;

    Button customLoginButton;
    private View headView;

    AppConfig loginInfo;
    LoginManager dataHelper;

    EditText accountInput;
    EditText passwordInput;
    CheckBox autoLoginCheck;
    CheckBox rememberPwdCheck;
    /**
     * Kept so that switchPlatform opens no second dialog while one is still showing.
     */
    AlertDialog platformDialog = null;
    TextView adminView;
    private AccountDao accountStore;
    private SharedPreferences prefs;  
    private boolean rememberPassword, autoLogin;
    /**
     * Push-message data and routing flags copied from the launching intent; doLogin reads them to
     * choose the screen it opens after login.
     */
    private boolean hasMessage = false;
    private String pushMessage;
    private String pushMessageType;
	private boolean needSystemMsg = false;
	private boolean needLessonMsg=false;
	private boolean needDynamicMsg = false;
	private boolean needNotice = false;
    private boolean fromSettings = false;
    private int screenDensityDpi;
    private int screenHeight;

    /**
     * Returns the lowercase hex MD5 of src, 32 characters long, or "" if no MD5 digest can be
     * obtained.
     */
    String md5Hex(String src) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// Each char is narrowed to its low 8 bits before hashing, so the result matches a
		// byte-wise MD5 only for characters below 256.
		char[] charArray = src.toCharArray();
		byte[] byteArray = new byte[charArray.length];
		for (int i = 0; i < charArray.length; i++) {
			byteArray[i] = (byte) charArray[i];
		}
		byte[] md5Bytes = md5.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			int val = ((int) md5Bytes[i]) & 0xff;
			// Pads single-digit bytes so every byte gives two hex digits, e.g. 0x0A becomes "0a"
			// rather than "a".
			if (val < 16)
				hexValue.append("0");
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

    // Timestamps of the last clicks, used to detect a quick multi-click
    private long[] clickTimes = new long[4];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_phone);
        
        initScreenMetrics();
        
		accountStore = new AccountDao(LoginActivity.this);
        /**
         * 判断是否记住密码
         */
        prefs = getSharedPreferences("usrinfo", MODE_PRIVATE);
        // Both flags default to false when nothing has been saved yet; doLogin writes them back
        // after each login.
        rememberPassword = prefs.getBoolean("isRemPwd", false);
        autoLogin = prefs.getBoolean("isAutoLogin", false);


        handler = new LoginHandler(LoginActivity.this);
        Intent intent = getIntent();
        // Missing extras leave the boolean flags false and the strings null.
        if (intent != null && intent.getExtras() != null) {
        	hasMessage = intent.getExtras().getBoolean("message");
        	pushMessage = intent.getExtras().getString("msgPush");
        	pushMessageType = intent.getExtras().getString("msgType");
            needSystemMsg = intent.getExtras().getBoolean("need2sys");
            needLessonMsg = intent.getExtras().getBoolean("need2lesson");
            needNotice = intent.getExtras().getBoolean("need2notice");
            needDynamicMsg = intent.getExtras().getBoolean("need2dynamic");
            fromSettings = intent.getExtras().getBoolean("fromSet");
        }

        accountInput = (EditText) findViewById(R.id.login_account);
        passwordInput = (EditText) findViewById(R.id.login_password);
        progressBar = (ProgressBar) findViewById(R.id.bar);
        
        autoLoginCheck = (CheckBox) findViewById(R.id.page_login_autolog_check);
        autoLoginCheck.setOnCheckedChangeListener(new AutoLoginCheckListener(this));
        
        rememberPwdCheck = (CheckBox) findViewById(R.id.page_login_recordpwd_check);
        rememberPwdCheck.setOnCheckedChangeListener(new RememberPasswordListener(this));
        
        // The listeners are attached before these calls, so setting a stored true value fires them
        // just as a user tap would.
        autoLoginCheck.setChecked(autoLogin);
        rememberPwdCheck.setChecked(rememberPassword);

       	avatarImage = (ImageView) findViewById(R.id.image);
        
        customLoginButton = (Button) findViewById(R.id.login_custom);
       	customLoginButton.setOnClickListener(new LoginClickListener(LoginActivity.this));
       	
        // The password is prefilled only when it is remembered and auto-login is off; in every
        // other case only the account name from the last stored account is filled in.
        if (rememberPassword && !autoLogin) {
            Account account = accountStore.getLastAccount();
            if (accountInput != null & passwordInput != null && (account != null)) {
                accountInput.setText(account.getName());
                passwordInput.setText(account.getPassword());
            }
        } else {
            Account account = accountStore.getLastAccount();
            if ((account != null) & accountInput != null) {
                accountInput.setText(account.getName());
            }
        }

        adminView = (TextView) findViewById(R.id.login_admin);
        headView = findViewById(R.id.head);
        headView.setOnClickListener(this);
    }
       
    /**
     * Converts density-independent pixels to screen pixels, e.g. 10 dp at density 2.0 gives 20 px.
     */
    private int dpToPx(int dp) {
         return (int) TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_DIP,
                                                dp,
                                                getResources().getDisplayMetrics());
    }
	
	 /**
	  * Opens the platform-check dialog only after four taps within 500 ms; the check button's
	  * listener gets the two platform labels and the input field.
	  */
	 public void switchPlatform(View v) {
         // Shifts the tap history left and stores the current time last, so clickTimes[0] always
         // holds the fourth-latest tap.
         System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
         clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
         // Taps at 1000, 1100, 1250 and 1400 ms pass because 1000 is not older than 1400 - 500; if
         // the first had been at 800 it would fail and return. The zero-filled start also fails
         // until four taps are recorded.
         if (clickTimes[0] < (SystemClock.uptimeMillis() - 500)) {
                 return;
         }

         final String[] platformEntries = new String[] {"测试平台", "线上平台"};
         AlertDialog.Builder platformBuilder = new AlertDialog.Builder(this);
         platformBuilder.setCancelable(false);
         
         View checkView = View.inflate(this, R.layout.item_checkplat, null);
         final EditText checkEditText = (EditText) checkView.findViewById(R.id.et_check);
         Button checkButton = (Button) checkView.findViewById(R.id.bt_check);
         checkButton.setOnClickListener(new SettingsClickListener(this,checkEditText,platformEntries));
         platformBuilder.setView(checkView);
         // Builds the dialog each time but shows it only if none is on screen, so rapid taps
         // cannot stack dialogs.
         if (platformDialog == null || !platformDialog.isShowing()) {
                 platformDialog = platformBuilder.show();
         }
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 with result 0 passes result 0 on to this activity's caller and closes the
        // screen; request code 1 is the AccountActivity launched from the head view.
        if (requestCode == 0 && resultCode == 0) {
            setResult(0, new Intent());
            finish();
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();

            // The returned extras are handed to handler as message 10.
            Message msg = new Message();
            msg.what = 10;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * Caches the density and pixel height of the display and logs the height.
     */
    private void initScreenMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		screenDensityDpi = dm.densityDpi;
		screenHeight = dm.heightPixels;
		AppLog.debug("LoginActivity", "屏幕高度:" + screenHeight);
	}

	/**
	 * Only the head view is handled: it opens AccountActivity with request code 1, and its result
	 * comes back in onActivityResult.
	 */
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head: {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, AccountActivity.class);
                startActivityForResult(intent, 1);
                break;
            }
        }
    }

    /**
     * Dismisses dlg only when it exists and is showing, so it is safe to call with null or an
     * already closed dialog.
     */
    void dismissDialog(AlertDialog dlg) {
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
    }

    /**
     * Expects loginInfo to be non-null; entries[0] becomes the passed object itself, so the
     * changes below also change the caller's entry.
     */
    void fillLoginInfo(AppConfigEntry entry) {
        // The chained assignment makes all eight array fields refer to one shared one-element
        // array, so writing entries[0] also sets sites[0], accounts[0] and the rest.
        loginInfo.entries = loginInfo.sites = loginInfo.accounts = loginInfo.servers = loginInfo.institutions = loginInfo.groups = loginInfo.currentSite = loginInfo.options = new AppConfigEntry[1];
        loginInfo.entries[0] = entry;
        loginInfo.entries[0].label = "";
        loginInfo.entries[0].siteId = entry.siteId;
        loginInfo.entries[0].siteName = entry.siteName;
        loginInfo.entries[0].siteCode = entry.siteCode;
        loginInfo.entries[0].loginType = entry.loginType;
        loginInfo.entries[0].userId = entry.userId;
        loginInfo.entries[0].serverAddress = entry.serverAddress;
        loginInfo.entries[0].userName = entry.userName;
        loginInfo.entries[0].realName = entry.realName;
        loginInfo.entries[0].sessionKey = entry.sessionKey;
        loginInfo.entries[0].photoUrl = entry.photoUrl;
        loginInfo.entries[0].roleName = entry.roleName;
        loginInfo.entries[0].orgName = entry.orgName;
        loginInfo.entries[0].version = entry.version;
        loginInfo.entries[0].extraInfo = entry.extraInfo;
        loginInfo.entries[0].showWelcome = entry.showWelcome;

        doLogin();
    }

    /**
     * The first back press, not a key repeat, either exits the app or is refused; refusing returns
     * false without calling super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            SharedPreferences preferences = getSharedPreferences("Settings", MODE_PRIVATE);
            boolean isFinish = preferences.getBoolean("isFinish", false);
            // Exiting is allowed only after the "Settings" preferences mark setup as finished with
            // isFinish; until then only a toast is shown.
            if (!isFinish) {
                Toast.makeText(this, "请您等Nginx服务器配置完毕...", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                exitApp();
                AppSession.clearSession();
                ActivityStack.getInstance().finishAll();
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves and stops the web server, then kills this process.
     */
    private void exitApp() {
        WebServerManager.saveall();
        WebServerManager.stopServer();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Opens the main screen with the login data, fromNoti set to true and the given title, then
     * finishes this activity; the password passed on is the trimmed plain text.
     */
    private void startMainWithTitle(String title) {
        Intent intent = new Intent(LoginActivity.this, MainFragmentActivity.class);
        intent.putExtra("type", loginInfo.loginType);
        intent.putExtra("id", loginInfo.loginId);
        intent.putExtra("pass", passwordInput.getText().toString().trim());
        intent.putExtra("token", loginInfo.loginToken);
        intent.putExtra("fromNoti", true);
        intent.putExtra("title", title);
        startActivity(intent);
        finish();
    }

    /**
     * Requires loginInfo and its entries[0] to be set, as fillLoginInfo and checkAccountChoice
     * ensure before calling it.
     */
    private void doLogin() {
        AppSession.loggedIn = true;
        AppConfig loggedUser = loginInfo;
        AppSession.currentUser = loggedUser;
        // The session and loginInfo keep only the MD5 of the trimmed password, while the stored
        // account and the later intents get the plain trimmed text.
        AppSession.password = loginInfo.password = md5Hex(passwordInput.getText().toString().trim());
        AppSession.accountName = accountInput.getText().toString().trim();
        ((CrashApplication) getApplication()).startReporting(AppSession.accountName);

        // commit writes synchronously, so the re-read just below sees the values that were just
        // saved.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isRemPwd", rememberPwdCheck.isChecked());
        editor.putBoolean("isAutoLogin",
            autoLoginCheck.isChecked());
        editor.commit();

        rememberPassword = prefs.getBoolean("isRemPwd", false);
        autoLogin = prefs.getBoolean("isAutoLogin", false);
        
        // Removes an existing record by loginId before inserting, so a returning account keeps one
        // record with fresh data; the name check uses the untrimmed input.
        if (accountStore.hasAccount(accountInput.getText().toString())) {
            accountStore.deleteByLoginId(loginInfo.loginId);
            accountStore.insertAccount(accountInput.getText().toString(), passwordInput.getText()
                    .toString().trim(), loginInfo);
        } else {
            accountStore.insertAccount(accountInput.getText().toString(), passwordInput.getText()
                    .toString().trim(), loginInfo);
        }

        // When showWelcome is set, a background LoginRetryRunnable starts and the login data is
        // kept in CrashApplication.storagePaths (type, id, plain password, token, flag at indexes
        // 0 to 4) for Welcome2Activity.
        if (loggedUser.entries[0].showWelcome) {
            new Thread(new LoginRetryRunnable(this)).start();
            CrashApplication.storagePaths[0] = loginInfo.loginType;
            CrashApplication.storagePaths[1] = loginInfo.loginId;
            CrashApplication.storagePaths[2] = passwordInput.getText().toString().trim();
            CrashApplication.storagePaths[3] = loginInfo.loginToken;
            CrashApplication.storagePaths[4] = String.valueOf(loggedUser.entries[0].showWelcome);
            startActivity(new Intent(LoginActivity.this, Welcome2Activity.class));
            overridePendingTransition(R.anim.in_left, R.anim.out_left);
            finish();
        } else {
            // 判断是否带有消息推送
            if (hasMessage) {
                // A push message takes priority: MessageActivity gets the login type, message
                // text, message type and fromLogin.
                Intent intent = new Intent(LoginActivity.this, MessageActivity.class);
                intent.putExtra("loginType", loginInfo.loginType);
                intent.putExtra("msgPush", pushMessage);
                intent.putExtra("msgType", pushMessageType);
                intent.putExtra("fromLogin", true);
                startActivity(intent);
                finish();
            } else if (needNotice) {
                // The notice, system, lesson and dynamic flags are checked in this order, and only
                // the first one set picks the title; with none set the main screen opens without
                // one.
                startMainWithTitle("notice");
            } else if (needSystemMsg) {
				startMainWithTitle("系统消息");
            } else if (needLessonMsg) {
				startMainWithTitle("课程消息");
            } else if (needDynamicMsg) {
                startMainWithTitle("dynamic");
            } else {
                Intent intent = new Intent(LoginActivity.this, MainFragmentActivity.class);
                intent.putExtra("type", loginInfo.loginType);
                intent.putExtra("id", loginInfo.loginId);
                intent.putExtra("pass", passwordInput.getText().toString().trim());
                intent.putExtra("token", loginInfo.loginToken);
                startActivity(intent);
                finish();
            }
        }
    }

    final void showToast(String text) {
        Toast.makeText(LoginActivity.this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each page-end call here pairs with the page-start call in onResume, so each visit is timed
     * from resume to pause.
     */
    @Override
    protected void onPause() {
    	super.onPause();
        MobclickAgent.onPageEnd("LoginActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
    	super.onResume();
        MobclickAgent.onPageStart("LoginActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * Expects at least one entry: several entries open the chooser, and a single entry sets the
     * global server address from that entry and logs in.
     */
    final void checkAccountChoice() {
        if (loginInfo.entries.length > 1) {
            showAccountChooser();
        } else {

            ServerAddressHolder.serverAddress = loginInfo.entries[0].serverAddress;
            doLogin();
        }
    }

    private void showAccountChooser() {
    	final DialogBuilder instance = DialogBuilder.getInstance(this);
	    // Picks a random public field of DialogEffect and reads it as a static value; if that
	    // fails, for example when there are no fields, the error is printed and the chooser still
	    // opens.
	    Field[] fields = DialogEffect.class.getFields(); 
    	double random = Math.random();
    	int index = (int) (random * fields.length);
    	try {
    		instance.withDuration(500).withEffect((DialogEffect) fields[index].get(null));
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	DisplayMetrics metrics = getResources().getDisplayMetrics();
        
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        View view = View.inflate(this, R.layout.choosejg, null);
        
        ListView list = (ListView) view.findViewById(R.id.list);
        list.setCacheColorHint(0);

        EntryAdapter adapter = new EntryAdapter(this, loginInfo.entries);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AccountSelectListener(this,instance));

        instance.setCustomView(view, this);
        instance.getWindow().getAttributes().gravity = Gravity.TOP;
        
        // Measures the first row with no size limits to get one row's height; the chooser opens
        // only when there are at least two entries, so row 0 exists.
        View listViewItem = list.getAdapter().getView(0, null, list);
        listViewItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = listViewItem.getMeasuredHeight();
        int lineCount = loginInfo.entries.length;
        int dividerHeight = list.getDividerHeight();
        float density = metrics.density;
		// This local value shadows the screenHeight field and is a 450 dp cap, e.g. 900 px at
		// density 2.0.
		int screenHeight = (int) (450*density);
        // At density 2.0 with 100 px rows and 2 px dividers, 5 entries give 508 px, which is under
        // 900, so the height is 500 + dpToPx(10) = 520 px. 10 entries give 1018 px, so the list is
        // capped at 6 rows plus 54 dp, which is 708 px.
        if((lineCount*height+dividerHeight*(list.getCount()-1))>screenHeight){
        	params.height=(int) (6*height+54*density);
        }else{
        	params.height=lineCount*height+dpToPx(lineCount*2);
        }
        view.setLayoutParams(params);
        
        instance.setCancelable(false);

        instance.show();
    }

}
