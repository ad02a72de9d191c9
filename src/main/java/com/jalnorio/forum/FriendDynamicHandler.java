/*
 * Handles messages for the friend dynamic fragment on the looper of the thread that created it,
 * switching on msg.what. It holds the fragment only through a WeakReference, so messages that
 * arrive after the fragment is collected are dropped. Each case updates the fragment's progress
 * bar, pull-to-refresh view, list, cache or dialogs, and calls refreshList where the list data
 * changed. Any exception thrown inside a case is logged, not rethrown.
 */
package com.jalnorio.forum;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.domain.Dynamic;
import com.jalnorio.fzxxnew.domain.Review;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 用户活动的处理句柄
 * 
 */
class FriendDynamicHandler extends Handler {

  private WeakReference fragmentRef;

  @SuppressWarnings({"rawtypes", "unchecked"})
  FriendDynamicHandler(FriendDynamicFragment fragment) {
    this.fragmentRef = new WeakReference(fragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void handleMessage(Message msg) {
    FriendDynamicFragment fragment = (FriendDynamicFragment) fragmentRef.get();
    if (fragment == null) {
      return;
    }
    super.handleMessage(msg);
    try {
      switch (msg.what) {
        // Code 0 carries the response text in obj. When arg1 is 1 the current items are cleared
        // before parsing; any other arg1 keeps them.
        case 0:
          fragment.progressBar.setVisibility(View.GONE);
          fragment.refreshListView.onRefreshComplete();
          String reason = (String) msg.obj;
          // A literal "[]" means no items came back, so the cached dynamics are used instead if a
          // cache exists.
          if (!"[]".equals(reason)) {
            if (msg.arg1 == 1) {
              // removeAll on the list itself empties it while keeping the same list object that
              // the adapter reads.
              fragment.dynamicList.removeAll(fragment.dynamicList);
            }
            fragment.parseDynamics(reason);
          } else {
            // 存在缓存时使用缓存数据
            if (fragment.dynamicCache != null) {
              fragment.dynamicList = fragment.getCachedDynamics();
            }
          }
          fragment.refreshList();
          break;
        // Code 4 is a failure: it stops the spinner and the refresh, then shows obj's text as a
        // toast.
        case 4:
          fragment.progressBar.setVisibility(View.GONE);
          fragment.refreshListView.onRefreshComplete();
          Toast.makeText(fragment.getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
          fragment.refreshList();
          break;
        case 7:
          Toast.makeText(fragment.getActivity(), "评论成功", Toast.LENGTH_SHORT).show();
          fragment.addReview((Review) msg.obj);
          break;
        case 8:
          Toast.makeText(fragment.getActivity(), "评论失败，请您重新提交..", Toast.LENGTH_SHORT).show();
          break;
        case 11:
          fragment.toggleKeyboard();
          break;
        // Code 12 scrolls to the top and starts a pull-from-start refresh from code.
        case 12:
          if (fragment.listView != null) {
            fragment.listView.setSelection(0);
            fragment.refreshListView.setCurrentMode(Mode.PULL_FROM_START);
            fragment.refreshListView.setRefreshing(true);
          }
          break;
        // Code 13 scrolls by the y passed in arg1, measured against the input's screen top less
        // the keyboard height. For example, with the input at 1500 and keyboardHeight 600 the
        // offset is 900, so y = 1200 scrolls to 300.
        case 13:
          int y = msg.arg1;
          if (fragment.commentInput != null) {
            int[] location = new int[2];
            fragment.commentInput.getLocationOnScreen(location);
            // 评论框左上角的位置
            AppLog.error("FriendDongtaiFragment", "评论框的位置2:" + location[1]);
            int offset = location[1] - fragment.keyboardHeight;
            int top = y - offset;
            if (fragment.listView != null) {
              fragment.listView.scrollTo(0, top);
            }
          }
          break;
        case 17:// 删除动态失败
          if (fragment.dialog != null && fragment.dialog.isShowing()) {
            fragment.dialog.dismiss();
          }
          Toast.makeText(fragment.getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
          break;
        // Code 18 removes the dynamic whose id matches, from both the list and the cache. The
        // break right after remove leaves the loop before the iterator can see the changed list.
        case 18:
          // 删除成功，刷新列表
          String dynamicId = (String) msg.obj;
          Toast.makeText(fragment.getActivity(), "删除动态成功", Toast.LENGTH_SHORT).show();
          for (Dynamic dynamic : (ArrayList<Dynamic>) fragment.dynamicList) {
            if (dynamic.id.equals(dynamicId)) {
              fragment.dynamicList.remove(dynamic);
              if (fragment.dynamicCache != null) {
                fragment.dynamicCache.deleteDynamic(dynamic.id);
              }
              fragment.refreshList();
              break;
            }
          }
          break;
        // Code 19 expects every dynamic's reviews to be non-null. The inner break stops iterating
        // a reviews list right after it is modified, and the outer loop then goes on through the
        // remaining dynamics.
        case 19:
          // 删除评论成功，刷新列表
          if (fragment.dialog != null && fragment.dialog.isShowing()) {
            fragment.dialog.dismiss();
          }
          String reviewId = (String) msg.obj;
          Toast.makeText(fragment.getActivity(), "删除评论成功", Toast.LENGTH_SHORT).show();
          for (Dynamic dynamic : (ArrayList<Dynamic>) fragment.dynamicList) {
            for (Review review : (ArrayList<Review>) dynamic.reviews) {
              if (reviewId.equals(review.comId)) {
                dynamic.reviews.remove(review);
                if (fragment.dynamicCache != null) {
                  fragment.dynamicCache.removeComment(dynamic.id, reviewId);
                }
                fragment.refreshList();
                break;
              }
            }
          }
          break;
        // Codes 20 and 24 do the same thing: they end loading by showing the empty layout and
        // updating the write hint.
        case 20:
          fragment.progressBar.setVisibility(View.GONE);
          fragment.emptyLayout.setVisibility(View.VISIBLE);
          fragment.updateWriteHint();
          break;
        case 24:
          fragment.progressBar.setVisibility(View.GONE);
          fragment.emptyLayout.setVisibility(View.VISIBLE);
          fragment.updateWriteHint();
          break;
      }
    } catch (Exception e) {
      AppLog.error("FriendDongtaiFragment", e.toString());
    }
  }
}
