/*
 * Handles the comment dialog's send button. It reads the fragment's comment input and rejects
 * blank text with a toast. Otherwise it passes the text and the four stored values to the
 * fragment's sendComment, clears the sending flag, hides the keyboard and closes the dialog if it
 * is showing.
 */
package com.jalnorio.forum;

import android.widget.Toast;

import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.view.CommentDialog;

import org.apache.commons.lang3.StringUtils;

class CommentSubmitListener implements CommentDialog.onBtClickListener {

  final FriendDynamicFragment fragment;
  final String first;
  final String third;
  final String fourth;
  final boolean flag;

  CommentSubmitListener(FriendDynamicFragment fragment, String first, String third, String fourth, boolean flag) {
    this.fragment = fragment;
    this.first = first;
    this.third = third;
    this.fourth = fourth;
    this.flag = flag;
  }

  @Override
  public void onBtClick() {
    // 获取输入框中的内容
    String content = fragment.commentInput.getText().toString().trim();
    // Because the text is trimmed and checked with isBlank, input made only of spaces, such as "
    // ", is refused and nothing is sent.
    if (StringUtils.isBlank(content)) {
      Toast.makeText(fragment.getActivity(), "评论不能为空哦", Toast.LENGTH_SHORT).show();
    } else {
      AppLog.info("FriendDongtaiFragment", "输入内容：" + content);
      // 发送评论
      fragment.sendComment(first, content, third, fourth, flag);
      // 更新显示状态
      fragment.sending = false;
      // 隐藏软件盘
      fragment.hideKeyboard();
      // 隐藏dialog
      if (fragment.commentDialog != null && fragment.commentDialog.isShowing()) {
        fragment.commentDialog.dismiss();
      }
    }
  }

}
