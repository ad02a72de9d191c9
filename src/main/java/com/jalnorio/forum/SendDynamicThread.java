/*
 * Worker thread that sends a comment through the fragment's dynamicLoader, passing its four
 * strings and flag to postComment. If the loader is null, it first creates a FriendApi from the
 * fragment's activity and the static handler, and stores it in the fragment for later calls.
 */
package com.jalnorio.forum;

import com.jalnorio.fzxxnew.course.FriendApi;

/**
 * 评论动态的线程
 * 
 */
class SendDynamicThread extends Thread {
  final FriendDynamicFragment fragment;
  final String first;
  final String second;
  final String third;
  final String fourth;
  final boolean flag;

  SendDynamicThread(FriendDynamicFragment fragment, String first, String second, String third, String fourth, boolean flag) {
    this.fragment = fragment;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.flag = flag;
  }

  public void run() {
    if (fragment.dynamicLoader == null) {
      fragment.dynamicLoader = new FriendApi(fragment.getActivity(), FriendDynamicFragment.handler);
    }
    fragment.dynamicLoader.postComment(first, second, third, fourth, flag);
  }
}
