package com.jalnorio.forum;

import android.widget.SeekBar;

import com.jalnorio.WebServerManager;
import com.jalnorio.fzxxnew.course.AppLog;

class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener
{

    public void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        // Values below 100 are pushed back to 100, so 100 KB is the lowest limit.
        if(i < 100)
        {
            seekbar.setProgress(100);
            return;
        } else
        {
            fragment.maxSpeedText.setText((new StringBuilder()).append(i).append("KB").toString());
            return;
        }
    }

    public void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public void onStopTrackingTouch(SeekBar seekbar)
    {
        int i = seekbar.getProgress();
        fragment.putIntPref("down", i);
        // Progress 1000 becomes 1000 / 2000 * 1800 = 900, then 900 * 1000 = 900000 for both
        // channels.
        int j = (int)((float)i / 2000F * 1800F);
        AppLog.info("SettingFragment", (new StringBuilder()).append("\u9650\u901F\uFF1A").append(j).toString());
        WebServerManager.SetSpeedLimitBps(1, j * 1000);
        WebServerManager.SetSpeedLimitBps(0, j * 1000);
    }

    final SettingFragment fragment;

    SpeedSeekListener(SettingFragment settingfragment)
    {
        fragment = settingfragment;
    }
}
