/*
 * Holds account and site configuration. parseEntries turns a JSON array of site objects into
 * AppConfigEntry items and copies each JSON value into one or more fields of each entry. After a
 * complete parse, every grouping array refers to the same entries array.
 */
package com.jalnorio.account;

import com.umeng.common.Log;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.CourseInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {
	public String courseMsgAction = "";
	public String loginId = "";
	public String userName = "";
	public String nickName = "";
	public String mobileFirstLogin = "";
	public String loginToken = "";
	public String loginType = "";
	public String themeUrl = "";
	public String photoUrl  = "";
	public String limitDevMax  = "";
	public String grade = "";
	public String major = "";
	public String school = "";
	public String recCourseCategoryAction = "";
	/**
	 * These string fields start as empty strings, not null.
	 */
	public String id = "", userId = "", userID = "", studentId = "", userCode = "", userKey = "";
	public String username = "", name = "", loginName = "", displayName = "", accountPath = "", torName = "";
	public String token = "", sessionId = "", type = "", nickname = "", nick = "";
	public String avatarUrl = "", userPic = "", photo = "", avatar = "";
	public String password = "", sessionKey = "", realName = "", college = "", userDir = "";
	public CourseInfo[] courses = new CourseInfo[0];
	
	/**
	 * Null until parseEntries runs.
	 */
	public AppConfigEntry[] entries;
	public AppConfigEntry[] sites, accounts, servers, institutions, groups, currentSite, options;


	public AppConfigEntry newEntry() {
		AppConfigEntry e = new AppConfigEntry(this);
		return e;
	}

	/**
	 * getString and getBoolean throw JSONException when a key is missing, so one incomplete object
	 * stops the parse. At that point this.entries has already been replaced, the later slots stay
	 * null, and the grouping arrays keep their previous values.
	 */
	public void parseEntries(JSONArray entries) throws JSONException {
		this.entries = new AppConfigEntry[entries.length()];
		for(int i=0; i<entries.length(); i++) {
			JSONObject jo = entries.getJSONObject(i);
			this.entries[i] = new AppConfigEntry(this);
			// This is a chained assignment: the one JSON value is stored in every field on the
			// left, here both commitDownloadTimeAction and openCourseUrl.
			this.entries[i].commitDownloadTimeAction = this.entries[i].openCourseUrl = jo.getString("commitDownloadTimeAct");
			Log.e("commitRecordAct ", "commitRecordAct = "+jo.getString("commitRecordAct"));
			this.entries[i].commitRecordAction = jo.getString("commitRecordAct");
			this.entries[i].courseMsgAction = jo.getString("getCourseMsgAct");
			this.entries[i].publicMsgAction = jo.getString("getPublicMsgAct");
			this.entries[i].recCourseCategoryAction = jo.getString("getRecCourseCategoryAct");
			this.entries[i].recCoursesAction = jo.getString("getRecCoursesAct");
			this.entries[i].selectedCourseAction = jo.getString("getSelectedCourseAct");
			this.entries[i].showWaterMark = this.entries[i].enabled = this.entries[i].autoPlay = this.entries[i].flagValue = jo.getString("isShowWaterMark");
			this.entries[i].siteCode = this.entries[i].code = this.entries[i].id = this.entries[i].alias = this.entries[i].host = jo.getString("JGID");
			this.entries[i].jgProxyUrl = jo.getString("JGProxyURL");
			this.entries[i].siteName = this.entries[i].name = this.entries[i].serverAddress = this.entries[i].address = jo.getString("JGTitle");
			this.entries[i].url = this.entries[i].siteUrl = this.entries[i].baseUrl = jo.getString("JGURL");
			this.entries[i].limitDevMax = jo.getString("limitDevMax");
			this.entries[i].selectCourseAction = jo.getString("selectCourseAct");
			this.entries[i].themeUrl = jo.getString("themeURL");
			this.entries[i].selectedCourseCategoryInfoAction = jo.getString("getSelectedCourseCategoryInfoAct");
			this.entries[i].phone = jo.getString("customerPhone");
			// getBoolean also accepts the strings "true" and "false"; any other value throws
			// JSONException.
			this.entries[i].mobileFirstLogin = this.entries[i].showWelcome = jo.getBoolean("mobileFirstLogin");
			AppLog.error("SendDynamicActivity", "mobileFirst:"+this.entries[i].mobileFirstLogin);
		}
		// All seven names alias a single array object, so a change to an element made through any
		// one of them is visible through all.
		sites = accounts = servers = institutions = groups = currentSite = options = this.entries;
		if(this.entries.length==1) {
		}
	}
	
}
