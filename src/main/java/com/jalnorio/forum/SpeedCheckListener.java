package com.jalnorio.forum;

import android.widget.CompoundButton;

class SpeedCheckListener implements CompoundButton.OnCheckedChangeListener
{

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // The flag must be set first, because applySpeedLimit reads and saves it.
        fragment.limitSpeed = flag;
        fragment.applySpeedLimit();
    }

    final SettingFragment fragment;

    SpeedCheckListener(SettingFragment settingfragment)
    {
        fragment = settingfragment;
    }
}
