/*
 * Hides the soft keyboard through the fragment whenever the watched view loses focus; gaining
 * focus only writes a log line.
 */
package com.jalnorio.forum;

import android.view.View;

import com.jalnorio.fzxxnew.course.AppLog;

class InputFocusListener implements View.OnFocusChangeListener {

  final FriendDynamicFragment fragment;

  InputFocusListener(FriendDynamicFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onFocusChange(View arg0, boolean arg1) {
    AppLog.info("FriendDongtaiFragment", "输入框焦点发生变化");
    if (!arg1) {// 如果失去焦点，就隐藏软键盘
      // 隐藏软件盘
      fragment.hideKeyboard();
    }
  }

}
