/*
 * Lists forum topics in rows inflated from forum_item_phone, one row per element of topics. Each
 * element is cast to ForumPost, and getView copies its title, creator, times, reply count and
 * content into seven text fields. getItem returns null and getItemId returns 0, so the adapter
 * gives no item lookup or ids. A single view type means any recycled row already has this layout.
 */
package com.jalnorio.ims.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tsinghua.helper.R;

import java.util.List;

public class ForumAdapter extends BaseAdapter {
	private Context context;
	private List topics;
	private boolean compact;

	public ForumAdapter(Context context, List topic, boolean compact) {
		this.context = context;
		this.topics = topic;
		this.compact = compact;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int location) {
		return 0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.forum_item_phone, null);
		}

		// Every element of topics must be a ForumPost, or this cast throws ClassCastException.
		ForumPost post = (ForumPost) topics.get(position);
		
		TextView title = (TextView) v.findViewById(R.id.title);		
		TextView creator = (TextView) v.findViewById(R.id.creator);
		TextView creatTime = (TextView) v.findViewById(R.id.creat_time);		
		TextView last = (TextView) v.findViewById(R.id.last);
		TextView last_time = (TextView) v.findViewById(R.id.last_time);
		TextView reply = (TextView) v.findViewById(R.id.reply);
		TextView content = (TextView) v.findViewById(R.id.content);
		
		title.setText("  " + post.title);
		creator.setText("  " + post.creator);
		creatTime.setText(post.createTime);
		// The label prefix reads "last reply:" ahead of the replier's name.
		last.setText("最后回复：" + post.lastReplier);
		last_time.setText(post.lastReplyTime);
		reply.setText("  " + post.replyCount);
		content.setText(post.content);

		return v;
	}

	@Override
	public int getViewTypeCount() {
		// One view type agrees with getItemViewType, which returns 0 for every row.
		return 1;
	}

}
