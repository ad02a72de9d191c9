/*
 * Clickable span on a commenter's name that opens HomePageActivity with the review's commenter id,
 * name and picture under the keys userId, userName and pic. After starting the activity it closes
 * the fragment's commentDialog and its other dialog, each only if it is showing, so neither is
 * still open when the user comes back.
 */
package com.jalnorio.forum;

import android.os.Bundle;
import android.view.View;

import com.jalnorio.fzxxnew.HomePageActivity;
import com.jalnorio.fzxxnew.course.LightLinkSpan;
import com.jalnorio.fzxxnew.domain.Review;

class OpenUserHomeListener extends LightLinkSpan {
  final DynamicAdapter adapter;
  final Review review;

  OpenUserHomeListener(DynamicAdapter adapter, Review review) {
    this.adapter = adapter;
    this.review = review;
  }

  @Override
  public void onClick(View v) {
    Bundle bundle = new Bundle();
    bundle.putString("userId", review.comUserId);
    bundle.putString("userName", review.comUserName);
    bundle.putString("pic", review.comUserPic);
    adapter.fragment.startActivityWithBundle(HomePageActivity.class, bundle);
    if (adapter.fragment.commentDialog != null && adapter.fragment.commentDialog.isShowing()) {
      adapter.fragment.commentDialog.dismiss();
    }
    if (adapter.fragment.dialog != null && adapter.fragment.dialog.isShowing()) {
      adapter.fragment.dialog.dismiss();
    }
  }
}
