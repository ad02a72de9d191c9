/*
 * Click handler that opens MyFansActivity through the fragment's startActivityWithBundle, passing
 * a null bundle, so no extras are supplied.
 */
package com.jalnorio.forum;

import android.view.View;

import com.jalnorio.fzxxnew.MyFansActivity;

class OpenMyFansListener implements View.OnClickListener {
  final FriendDynamicFragment fragment;

  OpenMyFansListener(FriendDynamicFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View arg0) {
    fragment.startActivityWithBundle(MyFansActivity.class, null);
  }

}
