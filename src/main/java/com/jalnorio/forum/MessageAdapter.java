/*
 * Binds the fragment's shared messages list to list rows, one row per message, and switches row
 * background and checkbox visibility by edit mode. Rows are reused through a holder kept in the
 * view's tag. Each bind attaches a new check listener that writes back to the message and to the
 * fragment's selectedMessages, so adapter, listener and fragment share that selection state. A
 * message whose content is "notify" is passed to the fragment's handler while the row shows a
 * waiting text.
 */
package com.jalnorio.forum;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.account.MessageInfo;

class MessageAdapter extends BaseAdapter {

	private Context context;
	final SysMsgFragment fragment;

	public MessageAdapter(SysMsgFragment fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
	}

	private boolean editMode = false;
	/**
	 * notifyDataSetChanged makes the list rebind its visible rows, so backgrounds and checkbox
	 * visibility follow the new mode.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return fragment.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return fragment.messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id moves to another message when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseItemHolder holder = null;
		// A null convertView means a new row is inflated and its views cached in a holder;
		// otherwise the cached holder is read back from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_sysmsg_list, null);
			if (editMode) {
				convertView.setBackgroundDrawable(fragment.getActivity()
						.getResources()
						.getDrawable(R.drawable.sysmsg_selector2));
			} else {
				convertView.setBackgroundDrawable(fragment.getActivity()
						.getResources()
						.getDrawable(R.drawable.sysmsg_selector));
			}
			holder = new CourseItemHolder();
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_sysmsg);
			holder.credit = (TextView) convertView.findViewById(R.id.date);
			holder.courseName = (TextView) convertView
					.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			// A reused row may still carry the other mode's background, so it is set again here.
			if (editMode) {
				convertView.setBackgroundDrawable(fragment.getActivity()
						.getResources()
						.getDrawable(R.drawable.sysmsg_selector2));
			} else {
				convertView.setBackgroundDrawable(fragment.getActivity()
						.getResources()
						.getDrawable(R.drawable.sysmsg_selector));
			}
			holder = (CourseItemHolder) convertView.getTag();
		}
		final MessageInfo message = fragment.messages.get(position);
		// The recycled row's listener belongs to the message it showed before, so it goes first.
		holder.checkBox.setOnCheckedChangeListener(null);
		// With the listener cleared, this setChecked writes nothing back to the selection list.
		holder.checkBox.setChecked(message.isSelected);
		holder.credit.setText(message.date);
		holder.courseName.setText(message.content);
		// Each bind of such a row sends the MessageInfo again, as obj with what set to 5, for as
		// long as its content stays "notify".
		if (message.content.equals("notify")) {
			holder.courseName.setText("消息正在加载中...");
			Message msg = Message.obtain();
			msg.what = 5;
			msg.obj = message;
			SysMsgFragment.handler.sendMessage(msg);
		}
		if (editMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the box's space, so the text does not shift between modes.
			holder.checkBox.setVisibility(View.INVISIBLE);
		}
		holder.checkBox.setOnCheckedChangeListener(new MessageCheckListener(this,message));
		return convertView;
	}
	
	
}
