/*
 * Main-thread handler for SettingFragment's update and settings events, holding the fragment
 * weakly so a destroyed fragment is never touched. Every message first hides the progress bar;
 * then msg.what selects a cache refresh, a version check, logging, an avatar change, or an update
 * prompt built with UpdatePrompter, which is given this handler. Update results set
 * AppSession.initialized and notify MainFragmentActivity.handler: code 2 after the version check,
 * code 11 after the UpdatePrompter-based results.
 */
package com.jalnorio.forum;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.MainFragmentActivity;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.UpdatePrompter;
import com.jalnorio.fzxxnew.domain.SoftWareInfo;
import com.jalnorio.fzxxnew.domain.UpdateInfo;

import java.lang.ref.WeakReference;

import org.apache.commons.lang3.StringUtils;

public class UpdateHandler extends Handler {

	private WeakReference activityRef;

	UpdateHandler(SettingFragment fragment) {
		activityRef = new WeakReference(fragment);
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		SettingFragment fragment = (SettingFragment) activityRef.get();
		if (fragment != null) {
			super.handleMessage(msg);
			// Hidden for every message, including those that only log.
			fragment.progressBar.setVisibility(View.GONE);
			try {
				switch (msg.what) {
				case 1:
					fragment.refreshCacheSize();
					break;
				case 2:
					UpdateInfo updateInfo = (UpdateInfo) msg.obj;
					Log.i("SettingFragment", "UpdateInfo:"
							+ updateInfo.toString());
					// Any one of three conditions counts as up to date: the installed version name
					// equals curAppVersion, or the server version is blank, or the APK URL is
					// blank. For example, installed 2.1 against server 2.1 shows the toast, while
					// 2.1 against 2.2 with a URL shows the dialog. Only equality is tested, so a
					// server version older than the installed one also brings up the dialog.
					if (fragment.getVersionName(fragment.getActivity())
							.equals(updateInfo.curAppVersion)
							|| StringUtils.isBlank(updateInfo.curAppVersion)
							|| StringUtils.isBlank(updateInfo.apkUrl)) {
						Toast.makeText(fragment.getActivity(), "您当前的版本已经是最新的版本", Toast.LENGTH_SHORT)
								.show();
						fragment.newVersionIcon.setVisibility(View.GONE);
						// initialized is set true on the up-to-date paths and false whenever an
						// update is offered.
						AppSession.initialized = true;
						// MainFragmentActivity.handler is static and may not exist yet, hence the
						// null checks.
						if (MainFragmentActivity.handler != null) {
							MainFragmentActivity.handler
									.sendEmptyMessage(2);
						}
					} else {
						AppSession.initialized = false;
						fragment.newVersionIcon.setVisibility(View.VISIBLE);
						if (MainFragmentActivity.handler != null) {
							MainFragmentActivity.handler
									.sendEmptyMessage(2);
						}
						fragment.showUpdateDialog(updateInfo);
					}
					break;
				case 3:
					Log.i("SettingFragment", "错误码:" + msg.arg1);
					break;
				case 4:
					Log.i("SettingFragment", (String) msg.obj);
					break;
				case 5:
					fragment.progressBar.setVisibility(View.GONE);
					Toast.makeText(fragment.getActivity(), "您当前的版本已经是最新的版本", Toast.LENGTH_SHORT)
							.show();
					break;
				case 6:
					String value = (String) msg.obj;
					AppLog.info("SettingFragment", "用户头像改变:" + value);
					// value is used as the image URL as received, with no check.
					fragment.avatarImage.setImageUrl(value);
					break;
				case 7:
					fragment.refreshCacheSize();
					break;
				case 1004:
					Log.d("SettingFragment", "用户选择跳过更新");
					break;
				case 1103:
					Toast.makeText(fragment.getActivity(), "当前是最新版本!", Toast.LENGTH_SHORT)
							.show();
					fragment.newVersionIcon.setVisibility(View.GONE);
					AppSession.initialized = true;
					if (MainFragmentActivity.handler != null) {
						MainFragmentActivity.handler
								.sendEmptyMessage(11);
					}
					break;
				case 1101:
					Log.d("SettingFragment", "移动网络红点标记");
					AppSession.initialized = false;
					break;
				case 1105:
					Log.d("SettingFragment", "更新下载失败");
					Toast.makeText(fragment.getActivity(), "获取版本信息失败...", Toast.LENGTH_SHORT)
							.show();
					break;
				case 1100: {
					AppSession.initialized = false;
					fragment.newVersionIcon.setVisibility(View.VISIBLE);
					if (MainFragmentActivity.handler != null) {
						MainFragmentActivity.handler
								.sendEmptyMessage(11);
					}
					SoftWareInfo update = (SoftWareInfo) msg.obj;
					// enforeUpdate and isImportant are int flags; only the value 1 counts as true.
					Boolean isForceUpdate = update.enforeUpdate == 1 ? true
							: false;
					Boolean isInitial = update.isImportant == 1;
					// Giving the prompter this handler lets it post its results back here.
					UpdatePrompter prompter = new UpdatePrompter(
							fragment.getActivity(), this);
					prompter.showUpdateDialog("发现新版本！", update, isForceUpdate,
							isInitial, true);
					break;
				}
				case 1111: {
					Log.d("SettingFragment", "移动网络手动更新");
					SoftWareInfo update = (SoftWareInfo) msg.obj;
					Boolean isForceUpdate = update.enforeUpdate == 1 ? true
							: false;
					Boolean isInitial = update.isImportant == 1;
					// a manual check ignores the importance flag
					isInitial = true;
					UpdatePrompter prompter = new UpdatePrompter(
							fragment.getActivity(), this);
					// The last argument is false here and true in the 1100 case; this path also
					// leaves initialized and the new-version icon unchanged.
					prompter.showUpdateDialog("发现新版本！", update, isForceUpdate,
							isInitial, false);
				}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				Log.e("SettingFragment", e.toString());
			}
		}
	}
}
