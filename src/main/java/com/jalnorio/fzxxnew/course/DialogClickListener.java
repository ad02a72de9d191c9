/*
 * Holds a CourseDeleter reference, but onClick has an empty body, so a click through this listener
 * does nothing.
 */
package com.jalnorio.fzxxnew.course;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
		final CourseDeleter owner;

		DialogClickListener(CourseDeleter owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {}
	}
