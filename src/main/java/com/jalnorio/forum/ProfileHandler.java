/*
 * Applies messages to ProfileFragment on the UI thread. It holds the fragment weakly and ignores
 * messages once the fragment is gone, and every other message first hides the progress bar. Codes
 * 1 and 4 show a short toast. Code 2 refreshes the nickname (arg1 0) or the avatar (arg1 1) from
 * AppSession, and code 11 updates the badge. Code 0 shows a User passed in msg.obj, and code 100
 * puts the user id in the nickname field. Exceptions are only logged.
 */
package com.jalnorio.forum;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.domain.User;

import java.lang.ref.WeakReference;

public class ProfileHandler extends Handler {

	private WeakReference ownerRef;

	ProfileHandler(ProfileFragment owner) {
		ownerRef = new WeakReference(owner);
	}

	@Override
	public void handleMessage(Message msg) {
		ProfileFragment owner = (ProfileFragment) ownerRef.get();
		if (owner == null)
			return;
		super.handleMessage(msg);
		owner.progressBar.setVisibility(View.GONE);
		try {
			switch (msg.what) {
			case 1:
				owner.progressBar.setVisibility(View.GONE);
				owner.showToast("修改成功");
				break;
			case 4:
				owner.progressBar.setVisibility(View.GONE);
				owner.showToast("修改失败");
				break;
			case 2:
				if (msg.arg1 == 0) {
					owner.nickText.setText(AppSession.currentUser.nickName);
					break;
				}
				if (msg.arg1 == 1) {
					ImageLoader.getInstance().displayImage(
							AppSession.currentUser.photoUrl, owner.headImage);
				}
				break;
            case 11:
                owner.updateNewBadge();
                break;
			case 0:

				User user1 = (User) msg.obj;
				owner.nickText.setText(user1.userName);
				ImageLoader.getInstance().displayImage(user1.photo, owner.headImage);

				break;
			case 100:
				owner.nickText.setText(AppSession.currentUser.userId);
				break;

			default:
				break;
			}

		} catch (Exception e) {
			Log.e("FragmentMy", e.toString());
		}
	}

}
