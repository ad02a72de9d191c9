/*
 * Plain record of one site's settings, mostly kept as raw strings with two boolean flags. Each
 * entry keeps a back reference to the AppConfig that built it, so code holding only an entry can
 * still reach the whole configuration.
 */
package com.jalnorio.account;

/**
 * One site entry of the login reply's "JGInfo" array (see AppConfig.parseEntries).
 */
public class AppConfigEntry {
	public final AppConfig owner;

	public String commitDownloadTimeAction, commitRecordAction, courseMsgAction, publicMsgAction,
			recCourseCategoryAction, recCoursesAction, selectedCourseAction, showWaterMark, jgProxyUrl,
			limitDevMax, selectCourseAction, themeUrl, selectedCourseCategoryInfoAction, phone;
	public boolean mobileFirstLogin, showWelcome;
	public String siteCode, code, id, alias, siteId, siteName, name, serverAddress, address, url, siteUrl,
			baseUrl, host, openCourseUrl, enabled, autoPlay, flagValue, label, value;
	public String loginType, userId, userName, realName, sessionKey, photoUrl, roleName, orgName, version,
			extraInfo;

	public AppConfigEntry(AppConfig owner) {
		this.owner = owner;
	}

	@Override
	public String toString() {
		// Joins code, name and URL with single spaces; a field that was never set prints as
		// "null".
		return siteCode + " " + siteName + " " + url;
	}
}
