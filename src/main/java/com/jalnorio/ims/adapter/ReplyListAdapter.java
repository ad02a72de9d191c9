/*
 * Shows either replies or forum posts in rows inflated from reply_item_phone. When topics is null,
 * rows come from replies as DataBean entries; otherwise they come from topics as ForumPost
 * entries, and getCount makes the same choice. Reply rows also get an icon beside the author. The
 * posted flag picks a labelled timestamp over a tab-prefixed one.
 */
package com.jalnorio.ims.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.course.DataBean;

import java.util.List;

public class ReplyListAdapter extends BaseAdapter {
	private Context context;
	private List topics; // type: ForumPost
	private List replies; // type: DataBean

	private boolean posted;

	public ReplyListAdapter(Context context, List topic, List reply,
			boolean posted) {
		this.context = context;
		this.topics = topic;
		this.replies = reply;
		this.posted = posted;
	}

	@Override
	public int getCount() {
		// topics takes priority when both lists are given; replies is read only when topics is
		// null.
		return (topics == null ? replies.size() : topics.size());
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
			v = LayoutInflater.from(context).inflate(R.layout.reply_item_phone,
					null);
		}

		TextView creator = (TextView) v.findViewById(R.id.creator);
		TextView creator_time = (TextView) v.findViewById(R.id.creator_time);
		TextView content = (TextView) v.findViewById(R.id.content);

		if (topics == null) {
			DataBean reply = (DataBean) replies.get(position);

			creator.setText(" " + reply.author);
			// Puts the kcdy icon at the left of the author text, at its intrinsic size.
			creator.setCompoundDrawablesWithIntrinsicBounds(context.getApplicationContext().getResources().getDrawable(R.drawable.kcdy_ico_30_30), null, null, null);
			if (posted) {
				// The label reads "posted at:"; without posted, only a tab precedes the time.
				creator_time.setText("发表于：" + reply.postTime);
			} else {
				creator_time.setText("\t" + reply.postTime);
			}
			content.setText(reply.content);
		} else {
			ForumPost post = (ForumPost) topics.get(position);

			creator.setText("  " + post.creator);
			if (posted) {
				// The label reads "replied at:".
				creator_time.setText("回复于：" + post.createTime);
			} else {
				creator_time.setText("\t" + post.createTime);
			}
			content.setText(post.content);
		}
		return v;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}
}
