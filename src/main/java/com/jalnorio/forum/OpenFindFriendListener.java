/*
 * Click handler that opens FindFriendActivity through the fragment's startActivityWithBundle,
 * passing a null bundle, so no extras are supplied.
 */
package com.jalnorio.forum;

import android.view.View;

import com.jalnorio.fzxxnew.FindFriendActivity;

class OpenFindFriendListener implements View.OnClickListener {

  final FriendDynamicFragment fragment;

  OpenFindFriendListener(FriendDynamicFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View arg0) {
    fragment.startActivityWithBundle(FindFriendActivity.class, null);
  }

}
