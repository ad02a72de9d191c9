/*
 * Worker thread that asks the fragment's dynamicLoader for the current user's attentions with
 * arguments 0 and 20, passing reviewList; AppSession.currentUser must be set.
 */
package com.jalnorio.forum;

import com.jalnorio.fzxxnew.AppSession;

class LoadFirstPageThread extends Thread {
  final FriendDynamicFragment fragment;

  LoadFirstPageThread(FriendDynamicFragment fragment) {
    this.fragment = fragment;
  }

  public void run() {
    fragment.dynamicLoader.loadAttentions(AppSession.currentUser.userId, 0, 20, fragment.reviewList);
  }
}
