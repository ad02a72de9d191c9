/*
 * Applies messages to a weakly held SplashActivity on this handler's thread. Codes 0 and 2 compare
 * an UpdateInfo's curAppVersion with the running version name. They set AppSession.initialized to
 * false only when the two differ and the server value is non-blank, and code 2 may also open a
 * forced update dialog. The other codes show a download failure toast, log progress, move to the
 * next screen, run storage steps or write a copy-error log.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalnorio.fzxxnew.domain.UpdateInfo;
import com.jalnorio.fzxxnew.course.AppLog;

import java.lang.ref.WeakReference;

import org.apache.commons.lang3.StringUtils;

/**
 * 以弱引用持有Activity的Handler，避免内存泄露
 * */
public class SplashHandler extends Handler {
	private final WeakReference activityRef;

	SplashHandler(SplashActivity activity) {
		this.activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		SplashActivity activity = (SplashActivity) activityRef.get();
		if (activity == null) {

		} else {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 0:
					UpdateInfo infos = (UpdateInfo) msg.obj;
					// Example: running "1.0" against a server "1.1" with a non-blank apkUrl gives
					// false. A null curAppVersion fails equals but counts as blank, so the flag
					// becomes true.
					if (infos == null) {
						break;
					} else if (!activity.getVersionName().equals(
							infos.curAppVersion)
							&& !StringUtils.isBlank(infos.curAppVersion)
							&& !StringUtils.isBlank(infos.apkUrl)) {
						AppSession.initialized = false;
					} else {
						AppSession.initialized = true;
					}
					break;
				case 2:
					UpdateInfo versionJSON = (UpdateInfo) msg.obj;
					if (versionJSON != null) {
						if (!activity.getVersionName().equals(
								versionJSON.curAppVersion)
								&& !StringUtils.isBlank(versionJSON.curAppVersion)) {
							AppSession.initialized = false;
							// 强制更新
							if (versionJSON.getEnforeUpdate().equals("1")) {

								// Only an enforce value of exactly "1" opens the dialog, with 1 as
								// the second argument; any other value just leaves initialized
								// false.
								activity.showUpdateDialog(versionJSON, 1);
							}
						} else {
							AppSession.initialized = true;
						}
					}
					break;

				case 7:
					Toast.makeText(activity, "下载未成功", Toast.LENGTH_SHORT).show();
					break;
				case 10:
					if (!activity.isFinishing()) {
						AppLog.info("SplashActivity",
								"setProgressBar:" + msg.arg1);
					}
					break;
				// Codes 11 and 13 both call navigateNext, and skip it once the activity is
				// finishing.
				case 11:
					if (!activity.isFinishing())
						activity.navigateNext();
					break;

				case 13:
					AppLog.info("SplashActivity", "应该跳转了...");
					if (!activity.isFinishing())
						activity.navigateNext();
					break;

				case 15:
					activity.storageHelper.selectStoragePath();
					break;
				case 16:
					activity.checkStorage();
					break;

				case 18:
					ErrorNotifier.getInstance().saveCrashExceptionLogFile("拷贝文件出错\n"
							+ msg.obj.toString());
				default:
				}
			} catch (Exception e) {
			}
		}
	}
}
