/*
 * Adapter for item_score_reply rows that also sets up each row's touch and click listeners. Each
 * listener gets this adapter and the row position, so taps can be reported through handler. The
 * floor shown is position + 1. The reply prefix takes its floor from indexById, the owner's map
 * from a target id to its floor, so each replyTo id is expected to have an entry there.
 */
package com.jalnorio.fzxxnew.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.domain.ScoreItem;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the course rating list (ScoreItem): floor number and author, time, stars for a rating
 * or "对N楼说：" for a reply, the text, and a reply button. Tapping a row or its reply button sends
 * message 10 with the position to handler.
 */
public class ReplyController extends BaseAdapter {
	Context context;
	Handler handler;
	private List items;
	// item id -> 1-based floor number
	private HashMap indexById;
	private boolean isPad;

	public ReplyController(Context context, List items, HashMap indexById, Handler handler, boolean isPad) {
		this.context = context;
		this.items = items;
		this.indexById = indexById;
		this.handler = handler;
		this.isPad = isPad;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_score_reply, null);
		}
		ScoreItem item = (ScoreItem) items.get(position);
		((TextView) convertView.findViewById(R.id.creator)).setText((position + 1) + "楼  " + item.author);
		((TextView) convertView.findViewById(R.id.creator_time)).setText(item.date);
		RatingBar rating = (RatingBar) convertView.findViewById(R.id.rating);
		String text = item.content;
		// A replyTo of "0" marks a top-level rating, which shows stars; any other value is the id
		// of the item being answered.
		if ("0".equals(item.replyTo)) {
			rating.setVisibility(View.VISIBLE);
			rating.setRating(item.rate);
		} else {
			rating.setVisibility(View.GONE);
			// For example, replyTo "17" mapped to 2 in indexById turns content "好" into "对2楼说：好".
			text = "对" + indexById.get(item.replyTo) + "楼说：" + text;
		}
		((TextView) convertView.findViewById(R.id.content)).setText(text);
		TextView reply = (TextView) convertView.findViewById(R.id.reply);
		// Listeners are set again on every bind because rows are reused; otherwise a reused view
		// would report the position it was first built for.
		reply.setOnTouchListener(new ReplyTouchListener(this, reply));
		reply.setOnClickListener(new ItemClickMessageListener(this, position));
		convertView.setOnClickListener(new ItemSelectMessageListener(this, position));
		return convertView;
	}
}
