/*
 * Main-thread receiver that applies each forum message code to a ForumFragment. The codes cover
 * topic lists (400/401), new topics (402/403), reply pages (500/501), posted replies (502/503), a
 * reply reload (20) and the end of a refresh (600). It holds the fragment only weakly, so queued
 * messages do not keep a closed screen alive, and they are dropped once the fragment is collected.
 * Every message first hides the loading bar. Any exception while a message is applied is logged
 * instead of propagating out of the message loop.
 */
package com.jalnorio.forum;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.ims.adapter.ForumAdapter;
import com.jalnorio.ims.adapter.ForumPost;
import com.jalnorio.ims.adapter.ReplyListAdapter;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

class ForumHandler extends Handler {

    private final WeakReference fragmentRef;

    ForumHandler(ForumFragment t) {
        fragmentRef = new WeakReference(t);
    }

    @Override
    public void handleMessage(Message msg) {
        ForumFragment fragment = (ForumFragment) fragmentRef.get();
        if (fragment != null) {
            super.handleMessage(msg);
            try {
                fragment.loadingBar.setVisibility(View.GONE);
                if (msg.what == 400) {
                    if (fragment.topicAdapter == null) {
                        fragment.topicAdapter = new ForumAdapter(
                                fragment.getActivity(), fragment.topics,
                                fragment.isPad);
                        fragment.topicList.setAdapter(fragment.topicAdapter);
                    } else {
                        fragment.topicAdapter.notifyDataSetChanged();
                    }

                    // The tip view takes the list's place when no topics came back.
                    if (fragment.topics.isEmpty()) {
                        fragment.tipView.setVisibility(View.VISIBLE);
                    } else {
                        fragment.tipView.setVisibility(View.GONE);
                    }

                } else if (msg.what == 401) {
                    Toast.makeText(fragment.getActivity(),
                            "获取帖子错误\n" + msg.obj, Toast.LENGTH_LONG).show();
                } else if (msg.what == 402) {
                    // msg.obj must be the string form that addTopic splits; addTopic then sends
                    // 400 to redraw the list.
                    fragment.addTopic(msg.obj.toString());
                } else if (msg.what == 403) {

                    Toast.makeText(fragment.getActivity(), "发表新帖出错，请稍后重试",
                            Toast.LENGTH_SHORT).show();
                } else if (msg.what == 501) {// 加载回复失败

                    if (fragment.refreshing) {
                        fragment.refreshing = false;
                        fragment.refreshList.onRefreshComplete();
                    }

                    // 回退页数
                    if (fragment.page > 1) {
                        // Only pages above 1 step back: from page 3 the next load requests page 2,
                        // while page 1 stays 1.
                        fragment.page--;
                    }

                    Toast.makeText(fragment.getActivity(), msg.obj.toString(),
                            Toast.LENGTH_SHORT).show();

                } else if (msg.what == 500) {// 加载回复成功
                    if (fragment.refreshing) {
                        fragment.refreshing = false;
                        fragment.refreshList.onRefreshComplete();
                    }

                    // msg.obj must be a LinkedList of ForumPost; each post is appended to the
                    // existing replies, so the pages add up in one list.
                    @SuppressWarnings("unchecked")
                    LinkedList<ForumPost> list = (LinkedList<ForumPost>) msg.obj;
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        fragment.replies.add(list.get(i));
                    }

                    // 第一页的第一条回复（主帖）不显示
                    if (fragment.page == 1 && !fragment.replies.isEmpty()) {
                        fragment.replies.remove(0);
                    }

                    if (fragment.replies.isEmpty()) {

                        fragment.replyIcon.setVisibility(View.GONE);
                        Toast.makeText(fragment.getActivity(), "没有回帖", Toast.LENGTH_SHORT).show();
                    }else{
                        fragment.replyIcon.setVisibility(View.VISIBLE);
                    if (fragment.replyAdapter == null) {
                        fragment.replyAdapter = new ReplyListAdapter(fragment.getActivity(),
                                fragment.replies, null, fragment.isPad);

                        fragment.replyList.setAdapter(fragment.replyAdapter);
                    } else {
                        // A reply posted locally is moved behind the newly appended page. With 5
                        // replies loaded, a local reply at index 5 and 3 new items the size is 9;
                        // the reply is removed and re-added at index 8, and replyPosition becomes
                        // 8.
                        if (fragment.replyPosition >= 0) {
                            ForumPost fp = (ForumPost) fragment.replies.get(fragment.replyPosition);
                            fragment.replies.remove(fragment.replyPosition);
                            fragment.replyPosition = fragment.replies.size();
                            fragment.replies.add(fp);
                        }
                        fragment.replyAdapter.notifyDataSetChanged();
                    }
                    }
                } else if (msg.what == 20) {
                    // Code 20 starts another reply load for the current topic and page.
                    fragment.loadReplies();
                } else if (msg.what == 502) {// 发表回帖成功

                    Toast.makeText(fragment.getActivity(), "回帖成功",
                            Toast.LENGTH_SHORT).show();
                    // The index is recorded before addReply appends, so it is the index the new
                    // reply takes.
                    fragment.replyPosition = fragment.replies.size();
                    fragment.addReply(msg.obj.toString());

                } else if (msg.what == 503) {// 发表回帖失败
                    Toast.makeText(fragment.getActivity(), "回帖失败",
                            Toast.LENGTH_SHORT).show();
                } else if (msg.what == 600) {
                    // Code 600 only ends the pull-to-refresh animation.
                    fragment.refreshList.onRefreshComplete();
                }
            } catch (Exception e) {
                Log.e("ForumFragment", e.toString());
            }
        }
    }
}
