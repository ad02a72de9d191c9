/*
 * Applies background results to JalnorioYunActivity on the handler's thread, holding the activity
 * weakly so that messages arriving after it is gone are dropped.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class JalnorioYunHandler extends Handler {

	private final WeakReference activityRef;
	JalnorioYunHandler(JalnorioYunActivity activity){
		this.activityRef = new WeakReference(activity);
	}
	@Override
	public void handleMessage(Message msg) {
		JalnorioYunActivity activity =  (JalnorioYunActivity) activityRef.get();
		if(activity != null){
			
			super.handleMessage(msg);
			try {
				// Every message first hides the loading bar and ends the pull refresh. Then what 0
				// loads the list, 1 refreshes it with an optional toast, 2 updates the quota text,
				// 3 shows the empty-network view and 4 toasts the text.
				activity.loadingBar.setVisibility(View.GONE);
				activity.pullList.onRefreshComplete();
				switch (msg.what) {
				case 0:
					activity.loadList();
					break;
				case 1:
					activity.refreshList();
					if (msg.obj != null)
						Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					activity.updateQuota(msg.obj.toString());
					break;
				case 3:
					activity.emptyNetView.setVisibility(View.VISIBLE);
					break;
				case 4:
					Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	}
}
