/*
 * Logs the user out when its view is clicked. It clears the session, turns off auto-login in the
 * "usrinfo" preferences, finishes the hosting activity and the activities that ActivityStack
 * tracks, and then opens LoginActivity with a fromSet extra.
 */
package com.jalnorio.forum;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.LoginActivity;
import com.jalnorio.fzxxnew.course.ActivityStack;

class LogoutListener implements View.OnClickListener {
    public void onClick(View view) {
        AppSession.clearSession();
        SharedPreferences.Editor editor = fragment.getActivity().getSharedPreferences("usrinfo", 0).edit();
        editor.putBoolean("isAutoLogin", false);
        // commit writes synchronously, so auto-login is already off before any activity closes.
        editor.commit();
        fragment.getActivity().finish();
        ActivityStack.getInstance().finishAll();


        // Back to the login screen
        Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
        // LoginActivity receives fromSet as true and can use it to tell this launch apart from a
        // normal start.
        intent.putExtra("fromSet", true);
        fragment.startActivity(intent);
    }

    final SettingFragment fragment;

    //构造函数:final 必须实例化
    LogoutListener(SettingFragment settingFragment) {
        fragment = settingFragment;
    }
}
