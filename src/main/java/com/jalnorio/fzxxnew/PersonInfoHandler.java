/*
 * Applies profile-screen results to a weakly held activity, dropping them once it is gone. Most
 * cases hide the progress bar first. 0 shows the user carried in obj, 1 toasts success and leaves
 * the screen, and 4 and 7 toast failures. 8 forwards the photo Base64 to ProfileFragment's handler
 * as message 8. 100 switches to the failure view and hides the edit button, 101 shows a
 * placeholder user, and 11 only opens the keyboard.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnorio.forum.ProfileFragment;
import com.jalnorio.fzxxnew.domain.User;

import java.lang.ref.WeakReference;

class PersonInfoHandler extends Handler {
	private WeakReference activityRef;
	PersonInfoHandler(PersonInfoActivity activity) {
    	activityRef = new WeakReference(activity);
    }
	@Override
	public void handleMessage(Message msg) {
		PersonInfoActivity activity = (PersonInfoActivity)this.activityRef.get();
		if (activity == null) {
	        return;
	    }
		super.handleMessage(msg);			
		switch (msg.what) {			
		case 0:
			activity.progressBar.setVisibility(View.GONE);
			activity.user = (User)msg.obj;
			activity.showUser(activity.user);												
			break;
		case 4:
			activity.progressBar.setVisibility(View.GONE);
			activity.showToast("修改失败");
			break;
		case 8:		
			activity.progressBar.setVisibility(View.GONE);
			// If the static handler is null, the photo update is not forwarded anywhere.
			if (ProfileFragment.messageHandler != null) {

				ProfileFragment.messageHandler.obtainMessage(8, activity.photoBase64).sendToTarget();
			}
			break;
		case 7:
			activity.progressBar.setVisibility(View.GONE);
			activity.showToast("获取个人资料失败");
			break;
		case 101:
			// Profile could not be loaded: show a placeholder user
			User user = new User("暂无","暂无","暂无","暂无");
			activity.showUser(user);
			activity.user = user;
			activity.progressBar.setVisibility(View.GONE);
			break;
		case 100:
			activity.failView.setVisibility(View.VISIBLE);
			activity.successView.setVisibility(View.GONE);
			activity.progressBar.setVisibility(View.GONE);
			activity.editButton.setVisibility(View.GONE);
			break;
		case 1:
			activity.progressBar.setVisibility(View.GONE);
			activity.showToast("修改成功");
			activity.onBackPressed();
			break;
		case 11:
			activity.showKeyboard();
			break;
		}
	}
}
