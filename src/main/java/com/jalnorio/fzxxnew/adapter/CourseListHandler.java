/*
 * Handler that keeps its CourseListAdapter only through a WeakReference, so queued messages do not
 * keep the adapter alive. When message code 4105 arrives, it reads the int "position" from the
 * message's data bundle.
 */
package com.jalnorio.fzxxnew.adapter;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class CourseListHandler extends Handler {
	private final WeakReference adapterRef;

	CourseListHandler(CourseListAdapter courseListAdapter) {
		adapterRef = new WeakReference(courseListAdapter);
	}

	@Override
	public void handleMessage(Message message) {
		CourseListAdapter adapter = (CourseListAdapter) adapterRef.get();
		// Messages are dropped once the adapter has been garbage-collected.
		if (adapter == null) {
			return;
		}
		super.handleMessage(message);
		switch (message.what) {
		case 4105:
			try {
				@SuppressWarnings("unused")
				int position = message.getData().getInt("position");
				break;
			} catch (Exception e) {

			}
		default:
			break;
		}
	}
}
