/*
 * Clears the fragment's menuShown flag when the popup closes, so the flag stays correct whichever
 * way the popup is dismissed.
 */
package com.jalnorio.forum;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
  final FriendDynamicFragment fragment;

  PopupDismissListener(FriendDynamicFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onDismiss() {
    fragment.menuShown = false;
  }
}
