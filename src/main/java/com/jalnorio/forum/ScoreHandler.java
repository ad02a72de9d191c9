/*
 * Applies results posted to it on the main thread to a ScoreFragment, holding the fragment only
 * weakly so that messages arriving after the fragment is gone are dropped. The what codes shown
 * are: 0 and 1 for project load success and failure, 2 and 3 for comment submit, 4 to redraw the
 * list, 5 for comment load failure, 6 and 7 for reply success and failure, and 10 to open the
 * reply dialog at position arg1. Messages 2 and 6 can post a follow-up message 4 back to the
 * fragment's own handler.
 */
package com.jalnorio.forum;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.fzxxnew.adapter.ReplyController;
import com.jalnorio.fzxxnew.domain.ScoreItem;

import java.lang.ref.WeakReference;

class ScoreHandler extends Handler {
    private final WeakReference<ScoreFragment> ownerRef;
    ScoreHandler(ScoreFragment owner){
        this.ownerRef = new WeakReference<ScoreFragment>(owner);
    }
    @Override
    public void handleMessage(Message msg) {
        final ScoreFragment owner = this.ownerRef.get();
        if (owner != null) {
            super.handleMessage(msg);
            try {
                // Mark loaded so submitComment stops retrying, then go straight on to loading the
                // comments.
                if (msg.what == 0) {
                    owner.loaded = true;
                    owner.controller.startLoadComments(owner.items,
                            owner.indexById);
                } else if (msg.what == 1) {
                    owner.progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(owner.getActivity(), "初始化失败，请稍后重试",
                            Toast.LENGTH_SHORT).show();
                } else if (msg.what == 2) {
                    owner.showScoreList(true);
                    Toast.makeText(owner.getActivity(), "提交评价成功",
                            Toast.LENGTH_SHORT).show();
                    // arg1 1 means msg.obj holds the new item. It is appended and given its
                    // 1-based position, e.g. a fourth item maps to 4, then a message 4 with arg1 1
                    // redraws the list.
                    if (msg.arg1 == 1) {
                        ScoreItem item = (ScoreItem) msg.obj;
                        owner.items.add(item);
                        owner.indexById.put(item.id, owner.items.size());
                        Message msg2 = new Message();
                        msg2.what = 4;
                        msg2.arg1 = 1;
                        owner.handler.sendMessage(msg2);
                    }
                } else if (msg.what == 3) {
                    Toast.makeText(owner.getActivity(), "提交评价失败",
                            Toast.LENGTH_SHORT).show();
                } else if (msg.what == 4) {

                    owner.progressBar.setVisibility(View.INVISIBLE);
                    // arg1 1 hides the submit button and shows the status text; any other value
                    // does the reverse.
                    if (msg.arg1 == 1) {
                        owner.submitButton.setVisibility(View.INVISIBLE);
                        owner.statusView.setVisibility(View.VISIBLE);
                    } else {
                        owner.submitButton.setVisibility(View.VISIBLE);
                        owner.statusView.setVisibility(View.INVISIBLE);
                    }
                    // The first redraw creates the adapter over the shared items and indexById;
                    // later redraws only notify it.
                    if (owner.commentAdapter == null) {
                        owner.commentAdapter = new ReplyController(
                                owner.getActivity(), owner.items, owner.indexById, owner.handler,
                                owner.isPad);
                        owner.commentList.setAdapter(owner.commentAdapter);

                    } else {
                        owner.commentAdapter.notifyDataSetChanged();
                    }
                    if (owner.items.isEmpty()) {
                        owner.tipView.setVisibility(View.VISIBLE);
                    } else {
                        owner.tipView.setVisibility(View.GONE);
                    }
                } else if (msg.what == 5) {
                    owner.progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(owner.getActivity(), "获取课程评价失败，请稍后重试",
                            Toast.LENGTH_SHORT).show();
                } else if (msg.what == 6) {
                    owner.progressBar.setVisibility(View.INVISIBLE);
                    if (msg.arg1 == 1) {
                        ScoreItem item = (ScoreItem) msg.obj;
                        owner.items.add(item);
                        // Same append and redraw as for a new comment, so a reply appears as a new
                        // row.
                        owner.indexById.put(item.id, owner.items.size());
                        Message msg2 = new Message();
                        msg2.what = 4;
                        msg2.arg1 = 1;
                        owner.handler.sendMessage(msg2);
                    }
                    Toast.makeText(owner.getActivity(), "回复成功！",
                            Toast.LENGTH_SHORT).show();
                } else if (msg.what == 7) {
                    owner.progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(owner.getActivity(), "回复失败，请稍后重试",
                            Toast.LENGTH_SHORT).show();
                } else if (msg.what == 10) {
                    owner.showReplyDialog(msg.arg1);
                }
            } catch (Exception e) {
                Log.e("ScoreFragment", e.toString());
            }
        }
    }
}
