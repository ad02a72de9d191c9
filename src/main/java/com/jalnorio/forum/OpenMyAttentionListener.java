/*
 * Click handler that opens MyAttentionActivity through the fragment's startActivityWithBundle,
 * passing a null bundle, so no extras are supplied.
 */
package com.jalnorio.forum;

import android.view.View;

import com.jalnorio.fzxxnew.MyAttentionActivity;

class OpenMyAttentionListener implements View.OnClickListener {
  final FriendDynamicFragment fragment;

  OpenMyAttentionListener(FriendDynamicFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View arg0) {
    fragment.startActivityWithBundle(MyAttentionActivity.class, null);
  }

}
