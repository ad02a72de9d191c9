/*
 * Posts the login request through a new ServerRequest kept on Welcome3Activity and stores the raw
 * reply in userType. If the reply's JSON has success true, its info array is kept as a string in
 * existingItems. Malformed JSON is printed and leaves existingItems unchanged.
 */
package com.jalnorio.fzxxnew;

import android.util.Log;

import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.ServerRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SysInfoLoadRunnable implements Runnable {
	final Welcome3Activity activity;
	SysInfoLoadRunnable(Welcome3Activity activity){
		this.activity = activity;	
	}

	@Override
	public void run() {
		this.activity.submitter = new ServerRequest(activity);
		this.activity.userType = this.activity.submitter.postLoginRequest();
		AppLog.debug("Welcome3Activity", this.activity.userType);
		try {
			JSONObject object = new JSONObject(activity.userType);
			if (object.getBoolean("success")) {
				JSONArray array = object.getJSONArray("info");
				this.activity.existingItems = array.toString();
				Log.d("Welcome3Activity", this.activity.existingItems);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
