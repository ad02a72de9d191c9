/*
 * Main-thread handler for the remote folder screen, fed by the loader threads through message
 * codes. Code 1 marks the activity initialized and starts a list load. Code 3 shows the loaded
 * list. Codes 2, 4 and 6 toast the failure text carried in obj. The activity is held weakly, and
 * messages are ignored once it is gone.
 */
package com.jalnorio.fzxxnew.yun;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class NetFolderHandler extends Handler {
	private final WeakReference activityRef;
	
	NetFolderHandler(NetFolderActivity activity) {
		activityRef = new WeakReference(activity);
	}

	public void handleMessage(Message msg) {
		NetFolderActivity activity = (NetFolderActivity)activityRef.get();
		if (activity == null) {
			return;
		}
		super.handleMessage(msg);
		// Exceptions raised while updating the views are caught and dropped here.
		try {
			// Every message ends a pending operation, so the loading view and the pull-to-refresh
			// state are cleared before dispatch.
			activity.loadingView.setVisibility(View.GONE);
			activity.refreshListView.onRefreshComplete();
			switch (msg.what) {
			case 1:
				activity.initialized = true;
				activity.loadFileList();
				break;
			case 2:
				Toast.makeText(activity, "初始化失败\n" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				activity.showFileList();
				break;
			case 4:
				Toast.makeText(activity, "获取文件列表失败\n" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(activity, "新建文件夹失败\n" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
		} catch (Exception e) {
		}
	}
}
