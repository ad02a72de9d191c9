/*
 * Fetches update information as JSON from a given URL, turns it into a SoftWareInfo and tells the
 * handler which case applies by message number. checkUpdate is the entry point. A blank response
 * or a failed fetch yields 1105, and a parse failure also sends 1105. A matching version yields
 * 1102 or 1103 depending on isUser, and a different version picks 1100, 1101 or 1111 from the
 * network type.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.jalnorio.fzxxnew.domain.SoftWareInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {
	private Context context;
	private Handler handler;

	public UpdateChecker(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public String getAppVersionName() throws PackageManager.NameNotFoundException {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
		return pi.versionName;
	}
	
	/**
     * 取得新版本信息
     */
    public String fetchUpdateInfo(String url) {
        String result = "";
        try {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            result = HttpUtil.sendFormRequest(url, param, context, true);
		} catch (Exception e) {
			e.printStackTrace();
			// Returns the empty string after sending 1105, and checkUpdate also treats that string
			// as blank.
			handler.sendEmptyMessage(1105);
		}

		return result;
	}

	/**
	 * 判断更新信息
	 */
	public void checkUpdate(String updateUrl, Boolean isUser) {
		try {
			String result = fetchUpdateInfo(updateUrl);
			if (StringUtils.isBlank(result)) {
				handler.sendEmptyMessage(1105);
			} else {
				SoftWareInfo info = parseUpdateInfo(result);
				Message m = new Message();
				// 取得当前版本号
				Boolean versionSame = getAppVersionName().equals(
						info.curAppVersion);
				m.obj = info;
				if (!versionSame) {
					int type = HttpUtil.getNetworkType(context);
					info.setNetType(type);
					// Network type 1 gets 1100 whatever isUser is, and type 2 splits by isUser.
					// Any other type leaves what at the Message default of 0.
					if (type == 1)
					{
						m.what = 1100;
					} else {
						if (type == 2
								&& isUser) {
							m.what = 1101;
						} else if (type == 2
								&& !isUser) {
							m.what = 1111;
						}
					}

				} else {
					if (isUser)
						m.what = 1102;
					else {
						m.what = 1103;
					}
				}

				handler.sendMessage(m);

			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析下载文件信息
	 */
	public SoftWareInfo parseUpdateInfo(String result) {
		SoftWareInfo info = new SoftWareInfo();
		try {
			JSONObject jo = new JSONObject(result);
			info.setAppType(jo.getString("appType"));
			info.setCurAppVersion(jo.getString("curAppVersion"));
			// getInt and getString throw on a missing key, so the returned info keeps every later
			// field unset.
			info.setEnforeUpdate(jo.getInt("enforeUpdate"));
			info.setAppSize(jo.getString("appSize"));
			info.setIsImportant(jo.getInt("isImportant"));
			info.setDesc(jo.getString("desc"));
			info.setApkUrl(jo.getString("apkUrl"));
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1105);
		}
		return info;
	}
}
