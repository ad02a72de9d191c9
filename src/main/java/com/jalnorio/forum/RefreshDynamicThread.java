/*
 * Worker thread that clears the fragment's loading flag and then requests dynamics at pageIndex
 * with defaultPageSize, first and "1", unlike LoadMoreDynamicThread's minPageSize and "0".
 */
package com.jalnorio.forum;

import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.fzxxnew.AppSession;

class RefreshDynamicThread extends Thread {

  final FriendDynamicFragment fragment;
  final String first;

  RefreshDynamicThread(FriendDynamicFragment fragment, String first) {
    this.fragment = fragment;
    this.first = first;
  }

  public void run() {
    fragment.loading = false;

    fragment.requestDynamicList(AppSession.currentUser.userId, fragment.pageIndex,
        InsideServerUrls.defaultPageSize, first, "1", fragment.dynamicList);
  }
}
