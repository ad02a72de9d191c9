/*
 * Worker thread that passes its three strings to the fragment's dynamicLoader.deleteDynamic;
 * dynamicLoader must already exist when it runs, since this thread does not create it.
 */
package com.jalnorio.forum;

class ReviewSendThread extends Thread {
  final FriendDynamicFragment fragment;
  final String first;
  final String second;
  final String third;

  ReviewSendThread(FriendDynamicFragment fragment, String first, String second, String third) {
    this.fragment = fragment;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  public void run() {
    fragment.dynamicLoader.deleteDynamic(first, second, third);
  }
}
