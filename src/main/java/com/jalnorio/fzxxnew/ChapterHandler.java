/*
 * Handles UI messages for CourseChapterActivity, holding the activity only weakly and dropping any
 * message once it is gone. Code 88 hides the loading bar and stops the pause timer when every
 * download is done. Code 100 leaves edit mode and clears the selection after an update, and code 2
 * refreshes the storage figures and the list. Any exception thrown while handling is logged
 * instead of propagated.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

class ChapterHandler extends Handler {
	/** activity weak reference */
	private final WeakReference activityRef;

	ChapterHandler(CourseChapterActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message message) {
		CourseChapterActivity activity = (CourseChapterActivity) activityRef.get();
		if (activity == null) {
			return;
		}
		super.handleMessage(message);
		try {
			switch (message.what) {
			case 88: {
				if (activity.isAllDownloadsDone()) {
					activity.loadingBar.setVisibility(View.GONE);
					activity.pauseTimer.cancel();
					activity.pauseTimer = null;
				}
				break;
			}
			case 100: {
				activity.loadingBar.setVisibility(View.GONE);
				activity.adapter.notifyDataSetChanged();
				activity.editMode = false;
				activity.setEditMode(activity.editMode);
				activity.selectedCourses.clear();
				break;
			}
			case 2: {
				String s = activity.getStorageTotal();
				if (s != null) {
					activity.usedSpaceView.setText(s);
				}

				s = activity.getStorageAvailable();
				if (s != null) {
					activity.leftSpaceView.setText(s);
				}

				float used = activity.getStorageUsedPercent();
				// A zero or negative percent leaves the bar at its previous value.
				if (used > 0) {
					activity.spaceBar.setProgress((int) used);
				}

				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
				break;
			}
			default:
				// do nothing
			}
		} catch (Exception e) {
			Log.e("CourseChapterActivity", "pad download fragment\n" + e.toString());
		}
	}
}
