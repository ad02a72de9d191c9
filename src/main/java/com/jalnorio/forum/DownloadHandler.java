/*
 * Main-thread handler that applies download updates to a DownloadFragment's widgets. It holds the
 * fragment weakly, so a queued message neither keeps a destroyed fragment alive nor touches it.
 * Code 1 builds or refreshes the list adapter, code 2 refreshes the storage, speed and progress
 * readouts, and code 10 shows a short toast. Any exception during an update is logged rather than
 * rethrown.
 */
package com.jalnorio.forum;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.jalnorio.fzxxnew.adapter.DownloadListAdapter;

import java.lang.ref.WeakReference;

class DownloadHandler extends Handler {
	/**
	 * Weak reference, so that pending messages do not keep the fragment in memory.
	 */
	private final WeakReference fragmentRef;
	DownloadHandler(DownloadFragment fragment) {
		this.fragmentRef = new WeakReference(fragment);
	}

	@Override
	public void handleMessage(Message mesg) {
		DownloadFragment fragment = (DownloadFragment) this.fragmentRef.get();
		// Once the fragment has been collected, the message is dropped.
		if (fragment == null)
			return;
		super.handleMessage(mesg);
		try {
			// The adapter is created on the first list update and only notified after that.
			if (mesg.what == 1) {
				if (fragment.adapter == null) {
					fragment.adapter = new DownloadListAdapter(fragment.getActivity(), fragment.groups, fragment.groupChildren, fragment.isPad);
					fragment.listView.setAdapter(fragment.adapter);
				} else {
					fragment.adapter.notifyDataSetChanged();
				}
			} else if (mesg.what == 2) {
				String used = fragment.getUsedSpace();
				if (used != null)
					fragment.usageText.setText(used);
				String left = fragment.getFreeSpace();
				if (left != null) {
					fragment.leftText.setText(left);
				}

				float per = fragment.getUsedPercent();
				// A used percentage of zero or less leaves the bar at its previous value; for
				// example, 37.8 truncates to a progress of 37.
				if (per > 0.0f) {
					fragment.progressBar.setProgress((int) per);
				}
				fragment.speedText.setText(fragment.getSpeed());
				if (fragment.adapter != null) {
					fragment.adapter.notifyDataSetChanged();
				}
			} else if (mesg.what == 10) {
				// The toast is skipped when the fragment is detached, because there is then no
				// context to show it in.
				if (fragment.getActivity() != null) {
					Toast.makeText(fragment.getActivity(), "\ufffd\ufffd\u0221\ufffd\ufffd\u013f\u00bc\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			Log.e("DownloadFragment", "pad download fragment\n" + e.toString());
		}
	}
}
