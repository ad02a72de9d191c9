/*
 * Hosts the app's five-tab home screen. It swaps one fragment at a time into R.id.content and
 * recolors the bottom tab icons and labels to mark the selected tab. onCreate reads the login
 * extras, opens per-account message and dynamic caches, starts background loaders and a repeating
 * sync timer, and picks the first fragment based on whether a notification launched the activity.
 * switchTab and handleBackPress share currentTab, tabFragments and fromNotification. Back first
 * lets the current tab close an inner page, then falls through to a two-press exit. onNewIntent
 * sends later notification taps to the message tab, and dot badges on tabs 0 and 4 show unread or
 * uninitialized state.
 */
package com.jalnorio.fzxxnew;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.WebServerManager;
import com.jalnorio.forum.CourseListFragment;
import com.jalnorio.forum.EmptyPageFragment;
import com.jalnorio.forum.FriendDynamicFragment;
import com.jalnorio.forum.LearnFragment;
import com.jalnorio.forum.MessageListFragment;
import com.jalnorio.forum.NoticeListFragment;
import com.jalnorio.forum.ProfileFragment;
import com.jalnorio.forum.DynamicFragment;
import com.jalnorio.forum.SettingFragment;
import com.jalnorio.forum.SysMsgFragment;
import com.jalnorio.fzxxnew.cache.DynamicDao;
import com.jalnorio.fzxxnew.cache.MessageDao;
import com.jalnorio.fzxxnew.course.ActivityStack;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.DateUtils2;
import com.jalnorio.fzxxnew.course.DensityUtil;
import com.jalnorio.fzxxnew.course.FriendApi;
import com.jalnorio.fzxxnew.course.NginxManager;
import com.jalnorio.fzxxnew.course.StorageUtils;
import com.jalnorio.fzxxnew.course.TokenChecker;
import com.jalnorio.fzxxnew.course.UpdateChecker;
import com.jalnorio.fzxxnew.course.UserInfoService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragmentActivity extends FragmentActivity implements View.OnClickListener{
    /**
     * Listens for the news broadcast action; registered in onCreate and unregistered in onDestroy.
     */
    private UnreadMessageReceiver newsReceiver;

    // 底部标签
    private View[] tabViews = new View[5];
    /**
     * One fragment per tab, indexed like tabViews and tabTitles. A slot stays null until its tab
     * is first shown; slot 2 is filled in onCreate unless a notification launched the activity.
     */
    private Fragment[] tabFragments = new Fragment[5];
    /**
     * Index of the highlighted tab. It starts at 2, the course list, and becomes 3 when a
     * notification opened the activity.
     */
    private int currentTab = 2;
    ProgressDialog progressDialog;

    TextView tag3Badge;
    private TextView tag4Badge;
    private TextView tag0Badge;
    private String type;
    private String[] tabTitles = new String[]{"动态", "超市", "学习", "消息", "我的"};

    private String[] tabDescriptions = new String[]{"好友动态", "教务服务", "课程学习", "消息公告", "系统设置"};

    /**
     * Each row is {unselected icon, selected icon} for the tab of the same index.
     */
    private int[][] tabIcons = new int[][]{{R.drawable.nav1, R.drawable.nav1over},
            {R.drawable.nav2, R.drawable.nav2_over}, {R.drawable.nav3, R.drawable.nav3_over},
            {R.drawable.nav4, R.drawable.nav4_over}, {R.drawable.nav5, R.drawable.nav5_over}};
    UpdateChecker configLoader;
    NginxManager updateChecker;

    /**
     * Single timer thread that runs SyncTimerTask; cancelled in onDestroy, which also stops
     * further runs.
     */
    private Timer timer = new Timer();
    FriendApi messageLoader;
    UserInfoService dataLoader;
    private TimerTask refreshTask;
    /**
     * Static so other classes can post to the activity; reassigned on every onCreate.
     */
    public static Handler handler;
    /**
     * True while the content shows a list opened from a notification rather than a tab's own
     * fragment. switchTab and handleBackPress clear it.
     */
    private boolean fromNotification = false;
    
    ArrayList pendingItems = new ArrayList();
	MessageDao messageHelper;
	private DynamicDao noticeHelper;
	
	private boolean newsFlag = false;
	/**
	 * Set once onCreate runs and never reset here. MessageActivity reads it to decide whether back
	 * should open the login screen.
	 */
	static boolean started;
	String userId;
	String password;
	String token;
	TokenChecker tokenChecker;
	String lastDate = "";
	
	/**
	 * Re-taps on tab 0 are throttled to one per 1500 ms using this time.
	 */
	private long lastTabClickTime = 0;
	private long doubleBackInterval = 2000L;
	/**
	 * Paired with doubleBackInterval, so exiting needs two back presses within 2000 ms.
	 */
	private long lastBackPressTime = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_main);
        
        IntentFilter i = new IntentFilter("com.jalnorio.whatyschool.news");
        // The receiver lives for the whole activity and is released in onDestroy.
        newsReceiver = new UnreadMessageReceiver(this);
        this.registerReceiver(newsReceiver, i);
        // Loads the saved account into AppSession only when no current user is held yet.
        if(AppSession.currentUser == null) AppSession.loadAccount(this);
        handler = new MainFragmentHandler(this);

        // Recreates the message cache only when the account differs from the cache's database
        // name. A blank account name leaves it as it is.
        if (StringUtils.isNotBlank(AppSession.accountName)&&
        		(messageHelper == null || !AppSession.accountName.equals(messageHelper.getDbName()))) {
            messageHelper = new MessageDao(this,AppSession.accountName);
        }
        if (StringUtils.isNotBlank(AppSession.accountName)&&
        		(noticeHelper == null || !AppSession.accountName.equals(noticeHelper.getUserId()))) {
            noticeHelper = new DynamicDao(this, AppSession.accountName);
        }
        lastDate = noticeHelper.getLatestPublishDate();
        ActivityStack.getInstance().push(this);
        // The launching intent must carry extras. type, id, pass and token are kept here, and
        // onNewIntent may later fill any that are blank.
        type = getIntent().getExtras().getString("type");
        userId = getIntent().getExtras().getString("id");
        password = getIntent().getExtras().getString("pass");
        token = getIntent().getExtras().getString("token");
        
        fromNotification = getIntent().getExtras().getBoolean("fromNoti");
        String pushType = getIntent().getExtras().getString("title");
        AppLog.info("MainFragmentActivity", "fromNoti:" + fromNotification);
        started = true;
        tabViews[0] = findViewById(R.id.tag0);
        tabViews[1] = findViewById(R.id.tag1);
        tabViews[2] = findViewById(R.id.tag2);
        tabViews[3] = findViewById(R.id.tag3);
        tabViews[4] = findViewById(R.id.tag4);
        // Each tab layout has its own textNewsNum badge. Tab 3's starts hidden, and tab 2's is
        // hidden at the end of onCreate.
        tag3Badge = ((TextView) tabViews[3].findViewById(R.id.textNewsNum));
        tag3Badge.setVisibility(View.INVISIBLE);
        tag4Badge = ((TextView) tabViews[4].findViewById(R.id.textNewsNum));
        tag0Badge = ((TextView) tabViews[0].findViewById(R.id.textNewsNum));
        // Must run after handler is created above, because the loader is given that handler.
        startMessageLoader();
        updateNoticeDot();
        // A notification launch highlights tab 3 but shows the pushed list directly, without
        // storing it in tabFragments. pushType "notice" opens the notice list, "dynamic" opens the
        // dynamic list, and any other title opens a system message list for that title.
        if (fromNotification) {
            currentTab = 3;
            AppSession.clearList();
            if ("notice".equals(pushType)) {
                Fragment noticeFragment = NoticeListFragment.newInstance(this.type, null);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
                beginTransaction.replace(R.id.content, noticeFragment).commit();
            } else if ("dynamic".equals(pushType)) {
            	Fragment sysMsgFragment = DynamicFragment.newInstance(this.type, "动态消息", true);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
                beginTransaction.replace(R.id.content, sysMsgFragment).commit();
            } else {
            	Fragment sysMsgFragment = SysMsgFragment.newInstance(this.type, pushType, true);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
                beginTransaction.replace(R.id.content, sysMsgFragment).commit();
            }
        } else {
            // A normal launch shows the course list and stores it in slot 2, so switchTab reuses
            // it.
            currentTab = 2;
            tabFragments[2] = (Fragment) CourseListFragment.newInstance(0);
            FragmentManager fragmentManager = MainFragmentActivity.this.getSupportFragmentManager();
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            beginTransaction.replace(R.id.content, tabFragments[2]).commit();
        }
        // Paints every tab: the one at currentTab gets its selected icon and highlight color, and
        // the rest get the normal icon and white text.
        for (int i1 = 0; i1 < tabViews.length; ++i1) {
            tabViews[i1].setOnClickListener(this);
            ((TextView) tabViews[i1].findViewById(R.id.text)).setText(tabTitles[i1]);
            if (i1 == currentTab) {
                tabViews[i1].findViewById(R.id.img).setBackgroundResource(tabIcons[i1][1]);
                ((TextView) tabViews[i1].findViewById(R.id.text))
                        .setTextColor(0xFF18609A);
            } else {
                tabViews[i1].findViewById(R.id.img).setBackgroundResource(tabIcons[i1][0]);
                ((TextView) tabViews[i1].findViewById(R.id.text)).setText(tabTitles[i1]);
                ((TextView) tabViews[i1].findViewById(R.id.text)).setTextColor(Color.WHITE);

            }
        }
        // Storage paths are set up before the sync timer and the update thread start.
        updateChecker = new NginxManager(this, handler);
        updateChecker.initStoragePath();
        refreshTask = new SyncTimerTask(this);
        // The first sync runs after 2000 ms, then every 300000 ms (five minutes).
        timer.schedule(refreshTask, 2000, 300000);

        startUpdateThread();

        // Tab 1 is hidden, so switchTab(1) is reachable only from code, not from a tap.
        tabViews[1].setVisibility(View.GONE); //隐藏超市
        tabViews[2].findViewById(R.id.textNewsNum).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
    	// The two-press exit applies only when handleBackPress closed nothing. The first press
    	// shows a toast and records the time. A second press within 2000 ms clears the session,
    	// finishes every stacked activity and ends the process. Example: presses at t=0 and t=1500
    	// exit; presses at t=0 and t=2500 just show the toast again.
    	if (!handleBackPress()) {
    		SharedPreferences settings = getSharedPreferences("Settings",
    				Context.MODE_PRIVATE);
    		boolean isFinish = settings.getBoolean("isFinish", false);
    		long currentTime = System.currentTimeMillis();
    		if ((currentTime - lastBackPressTime) >= doubleBackInterval) {
    			Toast.makeText(this, "再按一次退出...", Toast.LENGTH_SHORT).show();
    			lastBackPressTime = currentTime;
    		} else {
    			AppSession.clearSession();
    			ActivityStack.getInstance().finishAll();
    			exitApp();
    		}
    	}
    }

    /**
     * Returns true when the back press was consumed. After a notification launch it replaces the
     * content with the tab 3 message list (creating it if needed), moves the highlight from
     * currentTab to tab 3 and clears fromNotification. Otherwise it asks tab 1, 3 or 4 to close an
     * inner page, but only when that slot holds the expected fragment type. Any other tab returns
     * false.
     */
    private boolean handleBackPress() {
        boolean handled = false;
        if (this.fromNotification) {
            AppLog.info("MainFragmentActivity", "deal_FromNoti:" + fromNotification);
            if (tabFragments[3] == null) {
            	tabFragments[3] = MessageListFragment.newInstance(this.tabDescriptions[3], type);
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            beginTransaction.replace(R.id.content, tabFragments[3]).commit();
            fromNotification = false;

            tabViews[this.currentTab].findViewById(R.id.img).setBackgroundResource(
            		tabIcons[this.currentTab][0]);
            ((TextView) tabViews[this.currentTab].findViewById(R.id.text)).setTextColor(Color.WHITE);

            tabViews[3].findViewById(R.id.img).setBackgroundResource(tabIcons[3][1]);
            ((TextView) tabViews[3].findViewById(R.id.text))
            		.setTextColor(0xFF18609A);

            currentTab = 3;
            handled = true;
        } else {
            if ((currentTab == 1) && (tabFragments[1] instanceof LearnFragment)) {
                handled = ((LearnFragment) tabFragments[1]).closeSubFragment();
            } else if (this.currentTab == 3
                    && (this.tabFragments[3] instanceof MessageListFragment)) {
                handled = ((MessageListFragment) this.tabFragments[3]).closeSubFragment();
            } else if (currentTab == 4 && tabFragments[4] instanceof ProfileFragment) {
                handled = ((ProfileFragment) tabFragments[4]).closeSettings();
            }

        }
        return handled;
    }
    /**
     * Saves and stops the WebServerManager server before finishing, then kills the process, so
     * nothing after this call runs.
     */
    private void exitApp() {
		WebServerManager.saveall();
		WebServerManager.stopServer();
		this.finish();
		Process.killProcess(Process.myPid());
	}
    
    /**
     * Shows tab tabIndex, creating its fragment on first use. Re-tapping the current tab does
     * nothing, except on tab 0, where it sends message 12 to FriendDynamicFragment.handler.
     */
    private void switchTab(int tabIndex) {
        this.fromNotification = false;
        if (tabIndex == currentTab) {
        	switch (tabIndex) {
			case 0:{
		        long currentTime = System.currentTimeMillis();
		        // Example: taps at t=0 and t=1000 give the toast. lastTabClickTime advances only
		        // when the message is actually sent.
		        if (currentTime - lastTabClickTime <= 1500) {
		            Toast.makeText(this, "请您不要重复点击哦", Toast.LENGTH_SHORT).show();
		            return;
		        }
		        if (FriendDynamicFragment.handler != null) {
		            lastTabClickTime = currentTime;
		            FriendDynamicFragment.handler.sendEmptyMessage(12);
		        }
			}
				break;
			default:
				return;
			}
        }
        // Leaving tab 1, 3 or 4 first closes any inner page there. fromNotification was cleared
        // above, so this never takes the notification branch.
        if (currentTab == 1 || currentTab == 3 || currentTab == 4) {
        	handleBackPress();
        }
        if (tabIndex == 3) {
            if (tabFragments[tabIndex] == null) {
                tabFragments[tabIndex] = MessageListFragment.newInstance(
                                tabDescriptions[tabIndex], type);
            }
        } else if (tabIndex == 4) {
            if (tabFragments[tabIndex] == null) {
                tabFragments[tabIndex] = new ProfileFragment();
            }
        } else if (tabIndex == 1) {
            if (tabFragments[tabIndex] == null) {
                tabFragments[tabIndex] = EmptyPageFragment.newInstance("课程超市");
            }
        }
        else if (tabIndex == 2) {
            if (tabFragments[tabIndex] == null) {
                tabFragments[tabIndex] =CourseListFragment.newInstance(0);
            }
        }
        else {
            if (tabFragments[tabIndex] == null) {
                tabFragments[tabIndex] = new FriendDynamicFragment();
            }
        }
        // An already added fragment stays in place; a fragment that was replaced earlier is put
        // back.
        if (!tabFragments[tabIndex].isAdded()) {
        	FragmentManager fragmentManager = getSupportFragmentManager();
        	FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        	beginTransaction.replace(R.id.content, tabFragments[tabIndex]).commit();
        }
        // The old tab is unhighlighted before the new one is highlighted. On a tab 0 re-tap both
        // indexes are equal, and the highlight wins.
        tabViews[currentTab].findViewById(R.id.img).setBackgroundResource(tabIcons[currentTab][0]);
        ((TextView) tabViews[this.currentTab].findViewById(R.id.text) ).setTextColor(Color.WHITE);

        tabViews[tabIndex].findViewById(R.id.img).setBackgroundResource(tabIcons[tabIndex][1]);
        ((TextView) tabViews[tabIndex].findViewById(R.id.text) ).setTextColor(0xFF18609A);
        currentTab = tabIndex;
    }
    
    /**
     * The alert can be closed only through GoToLoginListener, since it is not cancelable. It is
     * not shown while the activity is finishing.
     */
    void showAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new GoToLoginListener(this));
		builder.setCancelable(false);
		if (!this.isFinishing()) {
			builder.create().show();
		}
	}
	
	/**
	 * Reads publishDate from the first element of the array. An empty array or a missing key
	 * throws JSONException.
	 */
	final String getPublishDate(String json) throws JSONException {
		JSONArray jsonArray = new JSONArray(json);
		JSONObject obj = jsonArray.getJSONObject(0);
		return obj.getString("publishDate");
	}

	/**
	 * Shows tab 4's badge as an 8 dp dot while AppSession is not initialized, and hides it
	 * otherwise.
	 */
	final void updateNoticeDot() {
		if (!AppSession.initialized) {
			tag4Badge.setVisibility(View.VISIBLE);
			tag4Badge.setBackgroundResource(R.drawable.noticenew_12_12);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tag4Badge.getLayoutParams();
			lp.width = DensityUtil.dipToPx(this, 8.0F);
			lp.height = DensityUtil.dipToPx(this, 8.0F);
			tag4Badge.setLayoutParams(lp);
		} else {
			tag4Badge.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Creates the FriendApi loader only once, but starts a new LoadDataThread on every call.
	 */
	private void startMessageLoader() {
		if (messageLoader == null) {
			messageLoader = new FriendApi(this, handler);
		}
		new LoadDataThread(this).start();
	}
	
	/**
	 * Checks writability by creating, writing and deleting dir/test.a. Any exception, such as a
	 * missing directory or denied access, yields false.
	 */
	final boolean isDirWritable(String dir) {
		boolean flag = false;
		File file = new File(dir + "/test.a");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write("test".getBytes());
			fos.close();
			file.delete();
			return true;
		} catch (Exception e) {
		}
		return flag;
	}
	
	final void runSyncInBackground(String rootPath) {
		new Thread(new SetCommonPathRunnable(this, rootPath)).start();
	}
	
	/**
	 * Creates the UpdateChecker only once. The catch covers only starting the thread; failures
	 * inside PreferenceSaveRunnable happen on the new thread.
	 */
	final void startLoading() {
		if (configLoader == null) {
			configLoader = new UpdateChecker(this, handler);
		}
		try {
			new Thread(new PreferenceSaveRunnable(this)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	private void startUpdateThread() {
		new Thread(new InitTaskRunnable(this)).start();
	}

	/**
	 * Offers a common path under JalnorioCommon: the external storage root before KitKat, or the
	 * storage root when external storage is not removable. Confirming is handled by
	 * StorageConfigListener.
	 */
	private void showStoragePermissionDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setIconAttribute(android.R.attr.alertDialogIcon);
		String commonPath = null;
		if (StorageUtils.isPreKitKat()) {
			commonPath = StorageUtils.getExternalStorageRoot();
		} else if (StorageUtils.isExternalNotRemovable()) {
			commonPath = StorageUtils.getStorageRoot(this);
		}
		builder.setMessage("系统没有读写权限是否将路径设置为:" + commonPath + "/JalnorioCommon");
		builder.setPositiveButton("确认", new StorageConfigListener(this));
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	
	final void startSettingsThread() {
		new Thread(new CacheClearRunnable(this)).start();
	}

	/**
	 * Called when the settings work finishes; dismisses progressDialog and confirms with a toast.
	 */
	final void onSettingsSaved() {
		progressDialog.dismiss();
		showToast("设置成功");
	}

	/**
	 * Decides tab 0's dot by comparing dates parsed with DateUtils2.dateTimePattern. A publish
	 * date with a blank read date shows the dot. When both are present, the dot shows only if
	 * publishDate is strictly later. Example: read at 10:00 and published at 10:05 gives diff > 0,
	 * so the dot shows; equal times hide it. A blank publishDate always hides it.
	 */
	public void updateNewsBadge(String publishDate, String readDate) {
		if (StringUtils.isBlank(readDate) && StringUtils.isNotBlank(publishDate)) {//如果新通知readDate = ""，更新红点
			newsFlag = true;
		} else if (StringUtils.isNotBlank(readDate) && StringUtils.isNotBlank(publishDate)) {
			Date newDate = DateUtils2.parseDate(readDate, DateUtils2.dateTimePattern);
			Date noticeDate = DateUtils2.parseDate(publishDate, DateUtils2.dateTimePattern);
			long diff = noticeDate.getTime() - newDate.getTime();
			if (diff > 0) {
				newsFlag = true;//有新通知，更新红点
			} else {
				newsFlag = false;//没有新通知，不显示红点
			}
		} else {
			newsFlag = false;//没有新通知，不显示红点
		}

		if(newsFlag) {//如果有新通知或者通知，则显示badge
		    tag0Badge.setVisibility(View.VISIBLE);//显示红点
			tag0Badge.setBackgroundResource(R.drawable.noticenew_12_12);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tag0Badge
					.getLayoutParams();
			params.width = DensityUtil.dipToPx(this, 8.0F);
			params.height = DensityUtil.dipToPx(this, 8.0F);
			tag0Badge.setLayoutParams(params);
		} else {
			tag0Badge.setVisibility(View.INVISIBLE);//隐藏(无)红点
		}
	}

    @Override
    public void onClick(View view) {
        // Tapping tab 0 hides its dot before switching, even when the switch is then throttled.
        switch (view.getId()) {
        case R.id.tag0:
            tag0Badge.setVisibility(View.INVISIBLE);
            switchTab(0);
            break;
        case R.id.tag1:
            switchTab(1);
            break;
        case R.id.tag2:
            switchTab(2);
            break;
        case R.id.tag3:
            switchTab(3);
            break;
        case R.id.tag4:
            switchTab(4);
            break;
        }
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Handler handler = null;
		// Only result code 103 is handled. isChange false opens the storage dialog; true sends
		// message 1 to SettingFragment.updateHandler when it exists.
		switch (resultCode) {
		case 103:
			boolean isCancel = data.getBooleanExtra("isChange", false);
			if (!isCancel) {
				showStoragePermissionDialog();
			} else {
				handler = SettingFragment.updateHandler;
				if (handler != null) {
					handler.sendEmptyMessage(1);
				}
			}
			break;
		}
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
		// The null check and reset keep the receiver from being unregistered twice.
		if (newsReceiver != null) {
			this.unregisterReceiver(newsReceiver);
			newsReceiver = null;
		}
		timer.cancel();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A later launch reuses this activity. Each identity field is taken from the new intent
        // only while it is still blank, so values from onCreate are never overwritten.
        boolean fromNoti = intent.getExtras().getBoolean("fromNoti");
        AppLog.info("MainFragmentActivity", "from:" + fromNoti);
        this.fromNotification = fromNoti;
        String title = intent.getExtras().getString("title");
        String type = intent.getExtras().getString("type");
        String id =  intent.getExtras().getString("id");;
        String pass = intent.getExtras().getString("pass");
        String token =  intent.getExtras().getString("token");
        
        if (StringUtils.isBlank(this.type) && StringUtils.isNotBlank(type)) {
        	this.type = type;
        }
        if (StringUtils.isBlank(userId) && StringUtils.isNotBlank(id)) {
        	userId = id;
        }
        if (StringUtils.isBlank(password) && StringUtils.isNotBlank(pass)) {
        	password = pass;
        }
        if (StringUtils.isBlank(this.token) && StringUtils.isNotBlank(token)) {
        	this.token = token;
        }
        
        // "messageList" switches normally to tab 3. Any other non-blank title moves the highlight
        // to tab 3 without switchTab and shows a specific list, leaving tabFragments untouched. A
        // blank title changes nothing beyond the fields above.
        if (fromNoti) {
        	AppSession.clearList();
            if ("messageList".equals(title)) {//切换新通知列表
            	switchTab(3);
            } else if (StringUtils.isNotBlank(title)) {//将tab变为消息列表
            	if (currentTab != 3) {
	            	tabViews[this.currentTab].findViewById(R.id.img).setBackgroundResource(tabIcons[this.currentTab][0]);
					((TextView)tabViews[this.currentTab].findViewById(R.id.text)).setTextColor(android.graphics.Color.WHITE);
					tabViews[3].findViewById(R.id.img).setBackgroundResource(tabIcons[3][1]);
					((TextView)tabViews[3].findViewById(R.id.text)).setTextColor(0xFF18609A);
					currentTab = 3;
            	}
            	if ("notice".equals(title)) {//进入公告列表
            		// For "notice", an existing MessageListFragment handler receives message 14
            		// instead of a new fragment replacing the content.
            		if (MessageListFragment.handler != null){
						MessageListFragment.handler.sendEmptyMessage(14);//如果消息列表存在，直接send
					} else {//消息列表不存在，使用FragmentManager来replace NoticeListFragment
						Fragment fragment = NoticeListFragment.newInstance(this.type, true);
						FragmentManager fragmentManager = getSupportFragmentManager();
						FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
						beginTransaction.replace(R.id.content, fragment).commit();
					}
	            } else if ("dynamic".equals(title)) {//进入动态消息列表
            		Fragment fragment = DynamicFragment.newInstance(this.type, "动态消息", true);
            		FragmentManager fragmentManager = getSupportFragmentManager();
            		FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            		beginTransaction.replace(R.id.content, fragment).commit();
				} else {//进入指定系统消息列表
            		Fragment fragment = SysMsgFragment.newInstance(this.type, title, true);
            		FragmentManager fragmentManager = getSupportFragmentManager();
            		FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            		beginTransaction.replace(R.id.content, fragment).commit();
				}
            }
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are reported to MobclickAgent.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
