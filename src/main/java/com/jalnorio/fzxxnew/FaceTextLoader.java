/*
 * Runnable that loads the face text file through FaceConversionUtil with the application context,
 * on whichever thread runs it.
 */
package com.jalnorio.fzxxnew;

import com.example.facedemo.FaceConversionUtil;

/** loads the face text file */
class FaceTextLoader implements Runnable {
	final CrashApplication application;

	FaceTextLoader(CrashApplication app) {
		this.application = app;
	}

	@Override
	public void run() {
		FaceConversionUtil.getInstace().getFileText(application.getApplicationContext());
	}
}
