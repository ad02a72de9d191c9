package com.jalnorio.fzxxnew.course;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
		final LocalCourseManager owner;

		DialogClickListener(LocalCourseManager owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {}
	}
