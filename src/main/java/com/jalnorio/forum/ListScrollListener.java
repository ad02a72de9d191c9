/*
 * Scroll listener holding the fragment; both callbacks have empty bodies, so registering it
 * changes no scrolling behaviour.
 */
package com.jalnorio.forum;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
  final FriendDynamicFragment fragment;

  ListScrollListener(FriendDynamicFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onScrollStateChanged(AbsListView arg0, int arg1) {}

  @Override
  public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {}

}
