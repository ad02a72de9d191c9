/*
 * In edit mode, a tap on a row flips its selection. The new state is read from the row's checkbox
 * and written to both message.isSelected and selectedMessages. Outside edit mode, taps do nothing.
 */
package com.jalnorio.forum;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.tsinghua.helper.R;
import com.jalnorio.account.MessageInfo;

class MessageItemClickListener implements AdapterView.OnItemClickListener {

	final SysMsgFragment fragment;

	MessageItemClickListener(SysMsgFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (fragment.editMode) {
			MessageInfo msg = fragment.messages.get(position);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_sysmsg);
			if (checkBox.isChecked()) {
				msg.isSelected = false;
				if (fragment.selectedMessages.contains(msg)) {
					fragment.selectedMessages.remove(msg);
				}
			} else {
				msg.isSelected = true;
				if (!fragment.selectedMessages.contains(msg)) {
					fragment.selectedMessages.add(msg);
				}
			}
			// The redraw puts the new isSelected value into the checkbox through getView, instead
			// of setting the checkbox here.
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
