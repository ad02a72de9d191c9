/*
 * Opens the clicked topic. On tablets the topic is shown inside the forum fragment; on phones a
 * ForumActivity starts with the topic's fields, the forum id and the layout flag as extras.
 */
package com.jalnorio.forum;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalnorio.fzxxnew.ForumActivity;
import com.jalnorio.ims.adapter.ForumPost;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final ForumFragment fragment;

    ItemClickListener(ForumFragment t) {
        fragment = t;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // The row position serves directly as an index into topics, the adapter's backing list.
        ForumPost topic = (ForumPost) fragment.topics.get(position);
        if (fragment.isPad) {
            fragment.showTopic(topic);
        } else {
            Intent intent = new Intent();
            intent.setClass(fragment.getActivity(), ForumActivity.class);
            intent.putExtra("title", topic.title);
            intent.putExtra("reply", topic.replyCount);
            intent.putExtra("creator", topic.creator);
            intent.putExtra("ctime", topic.createTime);
            intent.putExtra("content", topic.content);
            intent.putExtra("fid", topic.fid);
            // The forum id and the layout flag go along so the new screen can request this topic's
            // replies.
            intent.putExtra("id", fragment.forumId);
            intent.putExtra("isPad", fragment.isPad);
            fragment.getActivity().startActivity(intent);
        }
    }

}
