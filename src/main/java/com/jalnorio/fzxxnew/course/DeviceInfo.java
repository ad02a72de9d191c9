/*
 * Wraps a context to read the device's ANDROID_ID from secure settings. It returns an empty string
 * in place of null, so callers never receive null.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备标识，用于学习时间报告
 */
public class DeviceInfo {
	private final Context context;

	public DeviceInfo(Context context) {
		this.context = context;
	}

	/**
	 * The device's ANDROID_ID, or "" when it is not available.
	 */
	public Object getDeviceId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
