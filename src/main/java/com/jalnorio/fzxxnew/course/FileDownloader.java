/*
 * Downloads a URL in one blocking pass to a file named fileName at the root of external storage,
 * updating a progress dialog as bytes arrive and dismissing it at the end. The two overloads
 * differ only in the dialog type and in whether progress is counted in bytes or in whole
 * kilobytes.
 */
package com.jalnorio.fzxxnew.course;

import android.app.ProgressDialog;
import android.os.Environment;

import com.jalnorio.fzxxnew.view.MyProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader {

	public static File downloadFile(String pathUrl, ProgressDialog progressDialog, String fileName) throws IOException {
		URL url = new URL(pathUrl);
		URLConnection conn = url.openConnection();
		conn.setConnectTimeout(30000);
		// Requesting identity encoding keeps the body uncompressed, so the content length matches
		// the number of bytes written and the progress reaches its maximum.
		conn.setRequestProperty("Accept-Encoding", "identity");
		conn.connect();

		// getContentLength returns -1 when the server sends no length, and that value goes
		// straight to setMax.
		int fileSize = conn.getContentLength();
		progressDialog.setMax(fileSize);
		progressDialog.setCancelable(false);

		System.out.println("长度 :" + fileSize);
		InputStream inputStream = conn.getInputStream();
		// available() only reports the bytes readable without blocking; it is logged here and not
		// used.
		int fileLength = inputStream.available();
		System.out.println("大小 :" + fileLength);

		File file = new File(Environment.getExternalStorageDirectory(), fileName);

		byte[] buffer = new byte[1024];
		int length = 0;
		int total = 0;

		OutputStream outputStream = new FileOutputStream(file.getAbsolutePath());

		while ((length = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, length);
			total += length;
			progressDialog.setProgress(total);
		}
		progressDialog.dismiss();
		outputStream.close();
		inputStream.close();

		return file;
	}

	public static File downloadFile(String pathUrl, MyProgressDialog progressDialog, String fileName) throws IOException {
		URL url = new URL(pathUrl);
		URLConnection conn = url.openConnection();
		conn.setConnectTimeout(30000);
		conn.setRequestProperty("Accept-Encoding", "identity");
		conn.connect();

		int fileSize = conn.getContentLength();
		// Both max and progress are divided by 1024 with truncation: for 5000 bytes the max is 4,
		// and after three 1024-byte reads the progress is 3072 / 1024 = 3.
		progressDialog.setMax(fileSize / 1024);
		progressDialog.setCancelable(false);

		System.out.println("长度 :" + fileSize);
		InputStream inputStream = conn.getInputStream();
		int fileLength = inputStream.available();
		System.out.println("大小 :" + fileLength);

		File file = new File(Environment.getExternalStorageDirectory(), fileName);

		byte[] buffer = new byte[1024];
		int length = 0;
		int total = 0;

		OutputStream outputStream = new FileOutputStream(file.getAbsolutePath());

		while ((length = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, length);
			total += length;
			progressDialog.setProgress(total / 1024);
		}
		progressDialog.dismiss();
		outputStream.close();
		inputStream.close();

		return file;
	}
}
