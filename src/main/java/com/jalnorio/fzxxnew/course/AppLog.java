/*
 * Thin logging helpers: debug, info and error pass straight to Android's Log, verbose discards its
 * arguments, and writeLogFile saves one block of text to a file under Android/log/ on external
 * storage.
 */
package com.jalnorio.fzxxnew.course;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppLog {

	public static void verbose(String TAG, String msg) {
		// verbose output is switched off
	}

	public static void debug(String TAG, String msg) {
		Log.d(TAG, msg);
	}

	public static void info(String TAG, String msg) {
		Log.i(TAG, msg);
	}

	public static void error(String TAG, String msg) {
		Log.e(TAG, msg);
	}

	/**
	 * Nothing is written when external storage is not mounted, and an IOException is only printed,
	 * so callers never learn that a write failed.
	 */
	public static void writeLogFile(String fileNameHint, String infoText) {
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File sdCardDir = Environment.getExternalStorageDirectory();
				File dir = new File(sdCardDir.getAbsolutePath() + File.separator + "Android/log/");
				if (!dir.exists())
					dir.mkdirs();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
				// An empty or null hint falls back to the current local time in the pattern above;
				// FileWriter without append overwrites any file of the same name.
				String fileName = TextUtils.isEmpty(fileNameHint) ? formatter.format(new Date()) : fileNameHint;

				String fullPath = dir.getAbsolutePath() + "/" + fileName + ".txt";
				File file = new File(fullPath);
				FileWriter fileWriter = new FileWriter(file);
				fileWriter.write(infoText);
				fileWriter.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
