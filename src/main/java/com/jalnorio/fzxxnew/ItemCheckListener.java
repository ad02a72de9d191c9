/*
 * In edit mode, a tap on a message row toggles its checkbox and keeps the activity's
 * selectedLessons in step; outside edit mode this listener ignores taps.
 */
package com.jalnorio.fzxxnew;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.tsinghua.helper.R;
import com.jalnorio.account.MessageInfo;

class ItemCheckListener implements AdapterView.OnItemClickListener {
	
	final LessonMsgActivity activity;

	ItemCheckListener(LessonMsgActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (activity.editMode) {
			MessageInfo s = (MessageInfo) activity.lessons.get(position);
			CheckBox cb_sysmsg = (CheckBox) view.findViewById(R.id.cb_sysmsg);
			// The contains checks keep selectedLessons free of duplicates and make removing an
			// unselected message a no-op.
			if (cb_sysmsg.isChecked()) {
				cb_sysmsg.setChecked(false);
				if (activity.selectedLessons.contains(s)) {
					activity.selectedLessons.remove(s);
				}
			} else {
				cb_sysmsg.setChecked(true);
				if (!activity.selectedLessons.contains(s)) {
					activity.selectedLessons.add(s);
				}
			}
		}

	}
}
