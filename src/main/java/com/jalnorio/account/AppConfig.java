package com.jalnorio.account;

import com.umeng.common.Log;
import com.jalnorio.fzxxnew.course.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {
	public String courseMsgAction = "";
	public String selectedCourseAction = "";
	public String recCoursesAction = "";
	public String jgId = "";
	public String mobileFirstLogin = "";
	public String commitRecordAction = "";
	public String selectCourseAction = "";
	public String themeUrl = "";
	public String showWaterMark  = "";
	public String limitDevMax  = "";
	public String commitDownloadTimeAction = "";
	public String jgProxyUrl = "";
	public String jgUrl = "";
	public String recCourseCategoryAction = "";
	
	public AppConfigEntry[] entries;


	public AppConfigEntry newEntry() {
		AppConfigEntry e = new AppConfigEntry(this);
		return e;
	}

	public void parseEntries(JSONArray entries) throws JSONException {
		this.entries = new AppConfigEntry[entries.length()];
		for(int i=0; i<entries.length(); i++) {
			JSONObject jo = entries.getJSONObject(i);
			this.entries[i] = new AppConfigEntry(this);
			this.entries[i].commitDownloadTimeAction = jo.getString("commitDownloadTimeAct");
			Log.e("commitRecordAct ", "commitRecordAct = "+jo.getString("commitRecordAct"));
			this.entries[i].commitRecordAction = jo.getString("commitRecordAct");
			this.entries[i].courseMsgAction = jo.getString("getCourseMsgAct");
			this.entries[i].publicMsgAction = jo.getString("getPublicMsgAct");
			this.entries[i].recCourseCategoryAction = jo.getString("getRecCourseCategoryAct");
			this.entries[i].recCoursesAction = jo.getString("getRecCoursesAct");
			this.entries[i].selectedCourseAction = jo.getString("getSelectedCourseAct");
			this.entries[i].showWaterMark = jo.getString("isShowWaterMark");
			this.entries[i].jgId = jo.getString("JGID");
			this.entries[i].jgProxyUrl = jo.getString("JGProxyURL");
			this.entries[i].jgTitle = jo.getString("JGTitle");
			this.entries[i].jgUrl = jo.getString("JGURL");
			this.entries[i].limitDevMax = jo.getString("limitDevMax");
			this.entries[i].selectCourseAction = jo.getString("selectCourseAct");
			this.entries[i].themeUrl = jo.getString("themeURL");
			this.entries[i].selectedCourseCategoryInfoAction = jo.getString("getSelectedCourseCategoryInfoAct");
			this.entries[i].customerPhone = jo.getString("customerPhone");
			this.entries[i].mobileFirstLogin = 	jo.getBoolean("mobileFirstLogin");
			AppLog.error("SendDynamicActivity", "mobileFirst:"+this.entries[i].mobileFirstLogin);
		}
		if(this.entries.length==1) {
		}
	}
	
}
