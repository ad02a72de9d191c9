/*
 * Keeps one JSON study-time record per user and site as a file in recordDir, and later uploads
 * every file there to serverUrl. setUserName and setSiteCode must be called first, since both go
 * into the file name and the record. addStudyTime creates or updates a record, and sendAllRecords
 * posts each file through HttpUtil. A file is deleted only when the server confirms, so failed
 * uploads stay for the next attempt.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class StudyTimeRecorder {
	private String recordDir;
	private String userName;
	private String siteCode;
	private String deviceName;
	private String deviceId;
	private String deviceMac;
	private String deviceOs;
	private String appName;
	private String appVersion;
	private String appDescription;
	private int userAnonymous;
	private String serverUrl;
	private Context context;
	public StudyTimeRecorder(String recordDir, String deviceName, String deviceMac, String deviceId, String deviceOs, 
			String appVersion, String appName, String appDescription, int anonymous, String serverUrl, Context context)
	{
		this.recordDir = recordDir;
		this.deviceName = deviceName;
		this.deviceMac = deviceMac;
		this.deviceId = deviceId;
		this.deviceOs = deviceOs;
		this.appVersion = appVersion;
		this.appName = appName;
		this.appDescription = appDescription;
		this.userAnonymous = anonymous;
		this.serverUrl = serverUrl;
		this.context = context;
		// Creates the record directory up front so writeFile in addStudyTime has somewhere to
		// write.
		File path = new File(this.recordDir);
		if(!path.exists() || !path.isDirectory()) {
			path.mkdirs();
		}
	}
	private String readFile(File file) throws IOException{
		FileInputStream in = new FileInputStream(file);
		byte[] buffer = new byte[512];
		int readLen = 0;
		ByteArrayOutputStream sb = new ByteArrayOutputStream();
		while((readLen = in.read(buffer)) != -1) {
			sb.write(buffer, 0, readLen);
		}
		in.close();
		// Bytes are decoded with the platform default charset, matching getBytes in writeFile.
		return sb.toString();
	}
	private void writeFile(String data, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(data.getBytes());
		out.flush();
		out.close();
	}
	private void uploadRecord(File file) {
		try {
			String info = this.readFile(file);
			// Any read, network or JSON failure is caught below, so the file is kept and retried
			// by a later sendAllRecords.
			if(this.sendRecord(info)) {
				file.delete();
			}
		} catch (Exception e) {
			Log.e("SendStudyTime", "send record fail\n" + e.toString());
		}
	}
	private boolean sendRecord(String info) throws Exception {
		//send info
		List pairs = new ArrayList();
		pairs.add(new BasicNameValuePair("info", info));
		// Sends the recorder's current siteCode with every file, whatever site the record itself
		// was written for.
		pairs.add(new BasicNameValuePair("siteCode", siteCode));
		String ans = HttpUtil.sendFormRequest(serverUrl, pairs, context, true);
		// Success means the reply is JSON whose success field reads as the string true; a reply
		// without that field throws and counts as failure.
		return new JSONObject(ans).getString("success").equals("true");
	}
	
	//upload all record files
	public void sendAllRecords() {
		try {
			File dir = new File(recordDir);
			if(!dir.exists() || !dir.isDirectory())
				return;
			File[] files = dir.listFiles();
			if(files == null) {
				return;
			}
			for(File f : files) {
				// Subdirectories are skipped; every other file in the directory is treated as a
				// record.
				if(!f.isDirectory()) {
					uploadRecord(f);
				}
			}
		}
		catch(Exception e) {
			Log.e("SendStudyTime", e.toString());
		}
	}
	
	public void addStudyTime(int studyTime) {
		// get time info
		try {
			JSONObject json;
			// recordDir is joined without a separator, so it must end with one for the file to sit
			// inside the directory, e.g. /data/rec/ with u1 and s1 gives /data/rec/u1_s1.txt.
			File file = new File(recordDir + userName + "_" + siteCode + ".txt");
			// exist, read and update, just for time count
			if(file.exists()) {
				String data = this.readFile(file);
				json = new JSONObject(data);
				JSONObject recordInfo = json.getJSONObject("RecordInfo");
				JSONObject timecountInfo = recordInfo.getJSONObject("TimeCountInfo");
				// Only the duration changes on later calls. It is stored as text, so 120 plus
				// studyTime 30 is written back as 150, while timecountBegin keeps the time of the
				// first call.
				timecountInfo.put("timecountDuration", "" + (Integer.parseInt(timecountInfo.getString("timecountDuration")) + studyTime));
			}
			else {
				// create a new record
				json = new JSONObject();
				JSONObject recordInfo = new JSONObject();
				JSONObject loggedInfo = new JSONObject();
				loggedInfo.put("userName", this.userName);
				loggedInfo.put("siteCode", this.siteCode);
				loggedInfo.put("userAnonymous", "" + this.userAnonymous);
				loggedInfo.put("deviceName", this.deviceName);
				loggedInfo.put("deviceID", this.deviceId);
				loggedInfo.put("deviceMac", deviceMac);
				loggedInfo.put("deviceOS", this.deviceOs);
				loggedInfo.put("appName", appName);
				loggedInfo.put("appVersion", this.appVersion);
				loggedInfo.put("appDescription", this.appDescription);
				recordInfo.put("LoggedInfo", loggedInfo);
				
				JSONObject timecountInfo = new JSONObject();
				timecountInfo.put("timecountBegin", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
				timecountInfo.put("timecountDuration", "" + studyTime);
				timecountInfo.put("timecountDescription", "");
				timecountInfo.put("SendAlready", "0");
				recordInfo.put("TimeCountInfo", timecountInfo);
				
				json.put("RecordInfo", recordInfo);
			}
			this.writeFile(json.toString(), file);
		}
		catch(Exception e) {
			Log.e("SendStudyTime", "record time file error\n" + e.toString());
		}
	}
	public void setUserName(String username) {
		this.userName = username;
	}
	public void setSiteCode(String sitecode) {
		this.siteCode = sitecode;
	}
}
