/*
 * Installs itself as the process-wide crash handler. On a crash it saves a log file, shows a toast
 * through a helper thread, and waits three seconds. It then forwards the crash to whatever handler
 * was installed before. init must run once early with a Context, or the toast and the version line
 * are skipped.
 */
package com.jalnorio.fzxxnew;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Catches uncaught exceptions: writes the stack trace to a file in <sd>/ws/crash/ (mailed and
 * deleted later by CrashApplication.scanCrashLogs), tells the user with a toast, then hands the
 * exception on to the handler that was installed before.
 */
public class ErrorNotifier implements Thread.UncaughtExceptionHandler {

	/**
	 * Created eagerly, so every caller shares one handler and one saved context.
	 */
	private static final ErrorNotifier instance = new ErrorNotifier();

	Context context;

	private Thread.UncaughtExceptionHandler defaultHandler;

	private ErrorNotifier() {
	}

	public static ErrorNotifier getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// The previous handler is read before this one replaces it; reversing the two lines would
		// lose the chain to the platform handler.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		// The full stack trace, including causes, is rendered into a string so it can be written
		// to the log file.
		ex.printStackTrace(new PrintWriter(writer));
		saveCrashExceptionLogFile(writer.toString());
		// Without a context there is no toast and no three-second wait, so the crash goes on at
		// once.
		if (context != null) {
			new ErrorToastThread(this, String.valueOf(ex.getMessage())).start();
			// gives the toast time to show before the process goes down
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// no platform handler installed (plain JVM): report it the way the JVM default does
			System.err.print("Exception in thread \"" + thread.getName() + "\" ");
			ex.printStackTrace();
		}
	}

	/**
	 * Writes one log file (device, version, time and the message) into <sd>/ws/crash/.
	 */
	public void saveCrashExceptionLogFile(String message) {
		// When external storage is not mounted, no log is written and the crash is reported only
		// through the chained handler.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		// This timestamp goes both into the text and into the file name, so it uses no colons or
		// spaces.
		String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
		StringBuilder sb = new StringBuilder();
		sb.append("time: ").append(time).append('\n');
		sb.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
		sb.append("android: ").append(Build.VERSION.RELEASE).append('\n');
		// The version line is optional: a missing context or a failed package lookup just leaves
		// it out.
		if (context != null) {
			try {
				sb.append("version: ").append(context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).versionName).append('\n');
			} catch (Exception e) {
			}
		}
		sb.append(message);
		// mkdirs creates the whole ws/crash path in one call when it is missing.
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ws/crash/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			// Adding the millisecond clock keeps two crashes in the same second from writing to
			// the same file.
			FileOutputStream fos = new FileOutputStream(new File(dir, "crash-" + time + "-"
					+ System.currentTimeMillis() + ".log"));
			fos.write(sb.toString().getBytes());
			fos.close();
		} catch (Exception e) {
			// A failed write is only logged, because this method also runs inside the crash
			// handler and must not throw.
			Log.e("ErrorNotifier", e.toString());
		}
	}
}
