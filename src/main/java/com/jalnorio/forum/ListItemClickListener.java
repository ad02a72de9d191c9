/*
 * Item click listener for the fragment's list that computes position as pos minus one, so pos 1
 * gives 0.
 */
package com.jalnorio.forum;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
  final FriendDynamicFragment fragment;

  ListItemClickListener(FriendDynamicFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
    int position = pos - 1;
  }

}
