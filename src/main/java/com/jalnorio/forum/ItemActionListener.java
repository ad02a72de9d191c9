/*
 * Click handler that calls the fragment's praiseDynamic with the three strings fixed at
 * construction, so each instance is bound to one item's values.
 */
package com.jalnorio.forum;

import android.view.View;

class ItemActionListener implements View.OnClickListener {
  final FriendDynamicFragment fragment;
  final String first;
  final String second;
  final String third;

  ItemActionListener(FriendDynamicFragment fragment, String first, String second, String third) {
    this.fragment = fragment;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Override
  public void onClick(View v) {
    fragment.praiseDynamic(first, second, third);
  }
}
