/*
 * Static string preference helpers that take the file name and Context on each call. SETTINGS_NAME
 * and KEY_PATH name the same file and key that NginxManager uses. Reads default to an empty string
 * and writes commit synchronously. Unlike NginxManager.putPrefString, writing KEY_PATH here leaves
 * ServerUrls.extraUrl unchanged.
 */
package com.jalnorio.fzxxnew.course;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SettingsPrefs {
	public static String SETTINGS_NAME = "Settings";
	public static String KEY_PATH = "path";

	public static String getPrefString(String settingsName, String key,
			Context context) {

		SharedPreferences settings = context.getSharedPreferences(settingsName,
				Activity.MODE_PRIVATE);
		String result = settings.getString(key, "");
		return result;
	}

	public static void putPrefString(String settingsName, String key,
			String value, Context context) {

		SharedPreferences settings = context.getSharedPreferences(settingsName,
				Activity.MODE_PRIVATE);

		SharedPreferences.Editor ed;
		ed = settings.edit();
		ed.putString(key, value);
		ed.commit();
	}
}
