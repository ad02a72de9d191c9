/*
 * Handles the download-speed seek bar on the settings screen. While the user drags, it keeps the
 * value at 100 or above and shows it in KB. On release it saves the value as "down" and sets a
 * limit derived from it on both WebServerManager channels.
 */
package com.jalnorio.forum;

import android.widget.SeekBar;

import com.jalnorio.WebServerManager;
import com.jalnorio.fzxxnew.course.AppLog;

class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener
{

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if(progress < 100)
        {
            // Setting the progress to 100 fires onProgressChanged again with 100, and that second
            // call updates the label.
            seekBar.setProgress(100);
            return;
        } else
        {
            fragment.maxSpeedText.setText((new StringBuilder()).append(progress).append("KB").toString());
            return;
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    public void onStopTrackingTouch(SeekBar seekBar)
    {
        int progress = seekBar.getProgress();
        fragment.putIntPref("down", progress);
        // Scales the progress by 1800/2000 and truncates to int. Progress 100 gives 90, so each
        // channel gets 90000 bytes per second; progress 150 gives 135.
        int limitKb = (int)((float)progress / 2000F * 1800F);
        AppLog.info("SettingFragment", (new StringBuilder()).append("\u9650\u901F\uFF1A").append(limitKb).toString());
        WebServerManager.SetSpeedLimitBps(1, limitKb * 1000);
        WebServerManager.SetSpeedLimitBps(0, limitKb * 1000);
    }

    final SettingFragment fragment;

    SpeedSeekListener(SettingFragment settingFragment)
    {
        fragment = settingFragment;
    }
}
