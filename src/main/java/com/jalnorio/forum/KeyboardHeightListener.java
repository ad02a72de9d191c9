package com.jalnorio.forum;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

/**
 * 键盘高度监听器
 * 
 */
class KeyboardHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final FriendDynamicFragment fragment;

  KeyboardHeightListener(FriendDynamicFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onGlobalLayout() {
    Rect r = new Rect();
    // r will be populated with the coordinates of your view that area still
    // visible.
    fragment.rootView.getWindowVisibleDisplayFrame(r);

    // The hidden height is the root height minus the visible frame. For example, 1920 - (1100 -
    // 75) = 895.
    int heightDiff = fragment.rootView.getRootView().getHeight() - (r.bottom - r.top);
    // Only ever grows, so keyboardHeight keeps the largest value seen.
    if (heightDiff > fragment.keyboardHeight) {
      fragment.keyboardHeight = heightDiff;
    }
  }
}
