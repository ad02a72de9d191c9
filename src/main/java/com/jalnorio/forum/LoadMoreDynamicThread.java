/*
 * Worker thread that requests dynamics for the current user at the fragment's pageIndex, using
 * minPageSize, first and "0", into dynamicList; RefreshDynamicThread uses defaultPageSize and "1"
 * instead.
 */
package com.jalnorio.forum;

import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.fzxxnew.AppSession;

class LoadMoreDynamicThread extends Thread {
  final FriendDynamicFragment fragment;
  final String first;

  LoadMoreDynamicThread(FriendDynamicFragment fragment, String first) {
    this.fragment = fragment;
    this.first = first;
  }

  public void run() {
    fragment.requestDynamicList(AppSession.currentUser.userId, fragment.pageIndex,
        InsideServerUrls.minPageSize, first, "0", fragment.dynamicList);
  }
}
