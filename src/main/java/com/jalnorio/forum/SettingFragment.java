/*
 * Builds and runs the settings screen. The first onCreateView inflates set_fragment and caches it.
 * It fills the greeting, avatar, phone, version and new-version marker from AppSession, and wires
 * each row either to this fragment's onClick or to a small listener class that reaches back into
 * its package-private fields and methods. The speed limit lives in the "Settings" preferences, the
 * push and 3G switches in "allowPush", and the cache path in SettingsPrefs. The speed checkbox and
 * seek bar pass their values to WebServerManager through applySpeedLimit and SpeedSeekListener.
 * Update work goes through a static UpdateHandler and a lazily created UpdateChecker.
 */
package com.jalnorio.forum;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.WebServerManager;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.CrashApplication;
import com.jalnorio.fzxxnew.PersonInfoActivity;
import com.jalnorio.fzxxnew.SettingCacheActivity;
import com.jalnorio.fzxxnew.Welcome1Activity;
import com.jalnorio.fzxxnew.course.SettingsPrefs;
import com.jalnorio.fzxxnew.course.UpdateChecker;
import com.jalnorio.fzxxnew.domain.UpdateInfo;
import com.jalnorio.fzxxnew.view.PromptDialog;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class SettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Static and reassigned on every onCreateView, so it holds the handler of the fragment created
     * last; downloadApk passes it to UpdateChecker.
     */
    public static UpdateHandler updateHandler;
    /**
     * Inflated once and reused. Later onCreateView calls return this same view after detaching it
     * from its old parent.
     */
    private View rootView;
    private View cacheView;
    private View speedLayout;
    /**
     * Mirrors both the "limit" preference and the speed checkbox; applySpeedLimit reads it to
     * decide which way to switch.
     */
    boolean limitSpeed;
    /**
     * Set by showUpdateDialog before the dialog is shown, because the dialog's listener is given
     * only this fragment.
     */
    String apkUrl;
    TextView maxSpeedText;
    private TextView cachePathText;
    /**
     * Marks a new version; it is visible when AppSession.initialized is false.
     */
    ImageView newVersionIcon;
    ProgressBar progressBar;
    /**
     * Holds the "allowPush" preferences, read in onCreateView to set the starting state of the
     * push and 3G switches.
     */
    SharedPreferences pushPrefs;
    private CheckBox speedCheckBox;
    private SeekBar speedSeekBar;
    SmartImageView avatarImage;
    /**
     * Set only through setCallback and may be null; BackClickListener2 checks for null before
     * calling it.
     */
    UpdateCallback callback;
    private ImageButton welcomeButton;
    /**
     * Created on the first downloadApk and then reused.
     */
    UpdateChecker updateChecker;
    private TextView phoneText;
    /**
     * Names the preferences file that the getBoolPref, getIntPref, putIntPref and putBoolPref
     * helpers share.
     */
    private String prefsName = "Settings";
    /**
     * Holds the uptimes of the last four welcome-button taps, oldest first; welcom shifts the
     * array left and writes the newest tap at the end.
     */
    private long[] clickTimes = new long[4];

    /**
     * Returns the installed package's versionName, or an empty string when the package manager
     * cannot find this package name.
     */
    String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String str = "";
        try {
            // Flags of 0 request no extra package data; only versionName is needed.
            return packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            nameNotFoundException.printStackTrace();
            return str;
        }
    }

    // Opens the current user's own profile page.
    final void openPersonInfo()
    {
        Intent temp =new Intent(getActivity(), PersonInfoActivity.class);
        Bundle data = new Bundle();
        // Needs AppSession.currentUser to be set. The id and the isSelf flag travel inside a
        // Bundle under the extra "data", not as top-level extras.
        data.putString("userId", AppSession.currentUser.userId);
        data.putBoolean("isSelf", true);
        temp.putExtra("data", data);
        startActivity(temp);
    }

    // Shows the update dialog.
    void showUpdateDialog(UpdateInfo data)
    {
        apkUrl = data.apkUrl;
        PromptDialog dialog = new PromptDialog(getActivity(), R.style.dialog);
        dialog.setTitle("更新提醒");
        dialog.setMessage(data.desc);
        dialog.setPositiveButton("立刻升级", new DownloadOnClickListener(this));
        dialog.setNegativeButton("下次再说", null);
        dialog.show();
    }

    /**
     * Asks the system to open the file with the Android package MIME type. Result code 0 arrives
     * in onActivityResult, which only passes it to the superclass.
     */
    void installApk(File file)
    {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivityForResult(intent, 0);
    }

    /**
     * Creates the UpdateChecker if needed, then starts a ResetFlagRunnable on a new thread so that
     * work stays off the UI thread.
     */
    final void downloadApk()
    {
        if(updateChecker == null)
        {
            // Created once per fragment, so it keeps the handler that was current at the first
            // download even after a later onCreateView replaces updateHandler.
            updateChecker = new UpdateChecker(getActivity(), updateHandler);
        }
        try
        {
            new Thread(new ResetFlagRunnable(this)).start();
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    // Shows the current cache path.
    public void refreshCacheSize()
    {
        String retStr = SettingsPrefs.getPrefString(SettingsPrefs.SETTINGS_NAME, SettingsPrefs.KEY_PATH, getActivity());
        cachePathText.setText(retStr);
    }

    /**
     * Reads from the private "Settings" file through prefsName; a missing key yields defaultValue.
     */
    private boolean getBoolPref(String key, boolean defaultValue)
    {

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key,defaultValue);

    }

    private int getIntPref(String key,int defaultValue)
    {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(prefsName,Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key,defaultValue);
    }

    /**
     * Package-private so SpeedSeekListener can save the chosen speed under "down"; commit writes
     * synchronously.
     */
    void putIntPref(String key, int value)
    {
        SharedPreferences.Editor editor=getActivity().getSharedPreferences(prefsName,Context.MODE_PRIVATE).edit();
        editor.putInt(key,value);
        editor.commit();
    }
    private void putBoolPref(String key, boolean value)
    {
        SharedPreferences.Editor editor=getActivity().getSharedPreferences(prefsName,Context.MODE_PRIVATE).edit();
        editor.putBoolean(key,value);
        editor.commit();
    }

    /**
     * Saves limitSpeed under "limit" and applies it to both WebServerManager channels, 0 and 1,
     * updating the speed row to match.
     */
    final void applySpeedLimit() {
        putBoolPref("limit", limitSpeed);
        if (limitSpeed) {
            // Turning the limit on resets it to 100KB, both on screen and as 100000 bytes per
            // second on each channel. A previously saved "down" value is not reapplied here.
            maxSpeedText.setText("100KB");
            speedLayout.setVisibility(View.VISIBLE);
            // This also fires SpeedSeekListener.onProgressChanged, which writes the same 100KB
            // label again.
            speedSeekBar.setProgress(100);
            WebServerManager.LimitSpeed(1, true);
            WebServerManager.LimitSpeed(0, true);
            WebServerManager.SetSpeedLimitBps(1, 100000);
            WebServerManager.SetSpeedLimitBps(0, 100000);
            return;
        } else {
            // Turning the limit off hides the speed row, disables limiting on both channels, and
            // sets channel 1's limit to 1800000 bytes per second.
            speedLayout.setVisibility(View.GONE);
            WebServerManager.LimitSpeed(1, false);
            WebServerManager.LimitSpeed(0, false);
            WebServerManager.SetSpeedLimitBps(1, 1800000);
            return;
        }
    }



    /**
     * Registers the callback that BackClickListener2 notifies when the back button is tapped.
     */
    public void setCallback(UpdateCallback updateCallback)
    {
        callback = updateCallback;
    }

    /**
     * Results such as 103 from the cache screen and 0 from the installer reach only the
     * superclass; the cache path is not refreshed here.
     */
    public void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i,j,intent);
    }

    /**
     * Dispatches the cache row, welcome button and phone row that onCreateView registered with
     * this fragment; any other id returns without effect.
     */
    public void onClick(View view)
    {
        int i1 = view.getId();
        switch (i1)
        {
            case R.id.cache : {
                String path = SettingsPrefs.getPrefString(SettingsPrefs.SETTINGS_NAME,
                        SettingsPrefs.KEY_PATH, getActivity());

                Intent intent = new Intent();
                intent.putExtra("cache", path);
                intent.setClass(getActivity(),SettingCacheActivity.class);
                // Request code 103 tags the cache-path screen, and the current path goes along as
                // the "cache" extra.
                startActivityForResult(intent,103);
                break;
            }
            case R.id.welcom :
            {
                // Each tap is only recorded; welcom acts only when four taps fall within 500 ms.
                welcom();
                break;
            }
            // Phone
            case R.id.phone :
            {
                // The phone view may be absent from the layout, so nothing is dialled then.
                // ACTION_CALL dials the shown number directly, which needs the phone-call
                // permission.
                if (phoneText !=null)
                {
                    startActivity(new Intent("android.intent.action.CALL", Uri.parse((new StringBuilder()).append("tel:").append(phoneText.getText()).toString())));
                }
                return;
            }

            default : return;
        }
    }

    /**
     * Builds the view only on the first call. Later calls return the cached rootView after
     * removing it from any previous parent, because a view can have only one parent.
     */
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewGroup, Bundle bundle)
    {

        // Replaced even when rootView is reused, so the static handler always refers to this
        // fragment.
        updateHandler = new UpdateHandler(this);
        pushPrefs = getActivity().getSharedPreferences("allowPush", 0);
        if(rootView == null)
        {
            View view = layoutinflater.inflate(R.layout.set_fragment, viewGroup, false);
            rootView = view;

            cacheView = rootView.findViewById(R.id.cache);
            cacheView.setOnClickListener(this);


            welcomeButton = ((ImageButton)rootView.findViewById(R.id.welcom));
            welcomeButton.setOnClickListener(this);


            cachePathText = (TextView)rootView.findViewById(R.id.cache_path);
            refreshCacheSize();

            ((ImageButton)rootView.findViewById(R.id.back)).setOnClickListener(new BackClickListener2(this));

            // Avatar and personal info page
            avatarImage = (SmartImageView)rootView.findViewById(R.id.image);

            // The avatar loads only for a non-blank URL; the default photo drawable serves as both
            // the fallback and the loading image.
            if(AppSession.currentUser != null && StringUtils.isNotBlank(AppSession.currentUser.avatarUrl))
            {
                avatarImage.setImageUrl(AppSession.currentUser.avatarUrl, Integer.valueOf(R.drawable.photo_80_80), Integer.valueOf(R.drawable.photo_80_80));
            }

            avatarImage.setOnClickListener(new ReloadClickListener(this));
            ((RelativeLayout) rootView.findViewById(R.id.rl_info)).
                    setOnClickListener(new RetryClickListener(this));


            TextView textview = (TextView)rootView.findViewById(R.id.name);
            TextView version = (TextView)rootView.findViewById(R.id.tv_version);

            progressBar = (ProgressBar)rootView.findViewById(R.id.bar);
            View phoneView = rootView.findViewById(R.id.phone);
            phoneText = (TextView)rootView.findViewById(R.id.tv_phone);
            if(phoneText != null)
            {
                // Needs AppSession.currentUser with at least one entry in sites, since neither is
                // checked for null or emptiness here.
                phoneText.setText(AppSession.currentUser.sites[0].phone);
            }
            if(phoneView != null)
            {
                phoneView.setOnClickListener(this);
            }

            // Shows the version as "V" plus versionName, e.g. "V2.1", or just "V" when the lookup
            // fails.
            version.setText((new StringBuilder()).append("V").append(getVersionName(getActivity())).toString());

            // The greeting is set only when a real name is known; otherwise the layout's own text
            // remains.
            if(AppSession.currentUser != null && AppSession.currentUser.realName != null && !AppSession.currentUser.realName.isEmpty())
            {
                textview.setText((new StringBuilder()).append(AppSession.currentUser.realName).append(", 欢迎您！").toString());
            }

            newVersionIcon = (ImageView)rootView.findViewById(R.id.tv_new);
            if(AppSession.initialized)
            {
                newVersionIcon.setVisibility(View.GONE);
            } else
            {
                newVersionIcon.setVisibility(View.VISIBLE);
            }

            CheckBox pay = (CheckBox)rootView.findViewById(R.id.cb_push);
            // When "allowPush" has no entry yet, push defaults to on and 3G defaults to off.
            pay.setChecked(pushPrefs.getBoolean("allowPush", true));
            pay.setOnCheckedChangeListener(new PushSwitchListener(this));


            CheckBox push = (CheckBox)rootView.findViewById(R.id.allow3G);
            push.setChecked(pushPrefs.getBoolean("allow3G", false));
            push.setOnCheckedChangeListener(new Allow3GSwitchListener(this));


            rootView.findViewById(R.id.download_manager).setOnClickListener(new OpenDownloadManagerListener(this));
            rootView.findViewById(R.id.app_recommend).setOnClickListener(new NoOpClickListener(this));
            rootView.findViewById(R.id.feed).setOnClickListener(new OpenFeedListener(this));
            rootView.findViewById(R.id.check).setOnClickListener(new ShowLoadingClickListener(this));
            rootView.findViewById(R.id.logout).setOnClickListener(new LogoutListener(this));

            speedLayout = rootView.findViewById(R.id.speed);
            speedCheckBox = (CheckBox)rootView.findViewById(R.id.check_speed);
            // The speed listeners are attached before the saved state is restored below, so
            // restoring that state can trigger them.
            speedCheckBox.setOnCheckedChangeListener(new SpeedCheckListener(this));
            maxSpeedText = (TextView)rootView.findViewById(R.id.max);
            speedSeekBar = (SeekBar)rootView.findViewById(R.id.seek);
            speedSeekBar.setOnSeekBarChangeListener(new SpeedSeekListener(this));


            // Speed limit
            limitSpeed = getBoolPref("limit", false);
            // If this changes the checkbox, SpeedCheckListener runs applySpeedLimit first, and the
            // lines below then replace its 100KB display with the saved "down" value.
            speedCheckBox.setChecked(limitSpeed);
            if(limitSpeed)
            {
                // The saved "down" value defaults to 100. Setting the progress fires
                // SpeedSeekListener, which raises anything below 100 back to 100.
                int downSpeed = getIntPref("down", 100);
                maxSpeedText.setText((new StringBuilder()).append(downSpeed).append("KB").toString());
                speedSeekBar.setProgress(downSpeed);
                speedLayout.setVisibility(View.VISIBLE);
                return rootView;
            } else
            {
                speedLayout.setVisibility(View.GONE);
                return rootView;
            }
        }
        ViewGroup p = (ViewGroup)rootView.getParent();
        if(p != null)
        {
            // removeAllViewsInLayout detaches rootView together with any sibling views in that
            // parent, so the caller can attach it again.
            p.removeAllViewsInLayout();
        }
        return rootView;
    }

    /**
     * Ends the "SettingFragment" analytics page that onResume starts.
     */
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("SettingFragment");
    }

    /**
     * Starts page timing each time the fragment becomes visible, paired with onPause.
     */
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("SettingFragment");
    }

    // Four taps within 500 ms restart the welcome screen with the current user's data.
    public void welcom()
    {
        // Shifting left drops the oldest tap time and frees the last slot for the current tap.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[-1 + clickTimes.length] = SystemClock.uptimeMillis();
        // Example: taps at 1000, 1150, 1300 and 1450 ms leave clickTimes[0] at 1000, which is no
        // earlier than 1450 - 500 = 950, so the branch runs. While fewer than four taps have
        // happened, slot 0 still holds 0, which fails the test.
        if(clickTimes[0] >= SystemClock.uptimeMillis() - 500L)
        {
            // Slots 0-3 take the type, id, password and token, as LoginActivity fills them.
            CrashApplication.storagePaths[0] = AppSession.currentUser.loginType;
            CrashApplication.storagePaths[1] = AppSession.currentUser.loginId;
            CrashApplication.storagePaths[2] = AppSession.currentUser.password;
            CrashApplication.storagePaths[3] = AppSession.currentUser.loginToken;
            startActivity(new Intent(getActivity(), Welcome1Activity.class));
            // Finishing the hosting activity means going back from the welcome screen does not
            // return to these settings.
            getActivity().finish();
        }

    }
}
