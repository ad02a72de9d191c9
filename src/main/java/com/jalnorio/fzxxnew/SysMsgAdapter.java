/*
 * Binds SysMsgActivity's messages list to rows, each with a date, a title and a selection
 * checkbox. Rows are recycled through a SysMsgViewHolder stored as the view's tag. A message whose
 * content is the text notify gets a failure title and is posted to the activity's handler as what
 * 5, which opens its detail. setCheckable shows or hides the checkboxes on every row.
 */
package com.jalnorio.fzxxnew;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.account.MessageInfo;

class SysMsgAdapter extends BaseAdapter {
	final SysMsgActivity activity;
	private Context context;
	private boolean checkable = false;

	public SysMsgAdapter(SysMsgActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
		// notifyDataSetChanged rebinds the visible rows, so the checkbox visibility changes at
		// once.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.activity.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return this.activity.messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SysMsgViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(this.context, R.layout.item_sysmsg_list, null);
			holder = new SysMsgViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_sysmsg);
			holder.dateView = (TextView) convertView.findViewById(R.id.date);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (SysMsgViewHolder) convertView.getTag();
		}

		MessageInfo info = (MessageInfo) this.activity.messages.get(position);
		holder.dateView.setText(info.date);
		holder.titleView.setText(info.content);
		// Each bind of such a row posts another what 5 message, so scrolling it back into view
		// requests the detail again.
		if (info.content.equals("notify")) {
			holder.titleView.setText("获取公告详情失败");
			Message msg = Message.obtain();
			msg.what = 5;
			msg.obj = info;
			SysMsgActivity.handler.sendMessage(msg);
		}

		if (this.checkable) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the checkbox's space in the row layout in both
			// modes.
			holder.checkBox.setVisibility(View.INVISIBLE);
		}
		// A new listener is set on every bind, so a recycled checkbox updates the item it now
		// shows, and then shows whether that item is selected.
		holder.checkBox
				.setOnCheckedChangeListener(new SysMsgCheckListener(this, info));
		holder.checkBox.setChecked(this.activity.selectedMessages.contains(info));

		return convertView;
	}

}
