/*
 * In edit mode, tapping a row toggles that row's checkbox and keeps the activity's
 * selectedMessages in step with it. Outside edit mode, a tap does nothing here.
 */
package com.jalnorio.fzxxnew;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.tsinghua.helper.R;
import com.jalnorio.account.MessageInfo;

/**
 * 公告Adapter的Item项的点击事件
 * */
class SysMsgItemClickListener implements AdapterView.OnItemClickListener {
	final SysMsgActivity activity;

	SysMsgItemClickListener(SysMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int id,
			long position) {
		if (activity.editMode) {
			// The int parameter id is the row position in messages. contains and remove rely on
			// MessageInfo's equals, and the contains check before add keeps the selection free of
			// duplicates.
			MessageInfo messageInfo = (MessageInfo) activity.messages.get(id);
			Log.i("SysMsgActivity", messageInfo.toString());
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_sysmsg);
			if (checkBox.isChecked()) {
				checkBox.setChecked(false);
				if (activity.selectedMessages.contains(messageInfo)) {
					activity.selectedMessages.remove(messageInfo);
				}
			} else {
				checkBox.setChecked(true);
				// 被选中，若列表中并没有包含该消息，则添加至列表中
				if (!activity.selectedMessages.contains(messageInfo)) {
					activity.selectedMessages.add(messageInfo);
				}
			}
		}
	}

}
