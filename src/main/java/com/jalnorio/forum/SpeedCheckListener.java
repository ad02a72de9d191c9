/*
 * Copies the speed-limit checkbox state into the settings fragment's limitSpeed and then calls
 * applySpeedLimit. The field must be set first because applySpeedLimit reads it to choose between
 * on and off.
 */
package com.jalnorio.forum;

import android.widget.CompoundButton;

class SpeedCheckListener implements CompoundButton.OnCheckedChangeListener
{

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        fragment.limitSpeed = isChecked;
        fragment.applySpeedLimit();
    }

    final SettingFragment fragment;

    SpeedCheckListener(SettingFragment settingFragment)
    {
        fragment = settingFragment;
    }
}
