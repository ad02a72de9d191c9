/*
 * Confirm handler for a PromptDialog that calls the fragment's praiseDynamic with the three
 * strings captured when the handler was built.
 */
package com.jalnorio.forum;

import com.jalnorio.fzxxnew.view.PromptDialog;

class PromptConfirmListener implements PromptDialog.OnBtClickListner {
  final FriendDynamicFragment fragment;
  final String first;
  final String second;
  final String third;

  PromptConfirmListener(FriendDynamicFragment fragment, String first, String second, String third) {
    this.fragment = fragment;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Override
  public void onClick() {
    fragment.praiseDynamic(first, second, third);
  }
}
