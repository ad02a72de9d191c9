/*
 * Plain holder of an app update's type, version, description, download URL and forced-update flag,
 * all as strings, with getters, setters and a toString listing every field.
 */
package com.jalnorio.fzxxnew.domain;

/**
 * 更新信息
 */
public class UpdateInfo {
	
	
	/**
	 * The fields are public as well as reachable through the accessors, so both paths read and
	 * write the same values.
	 */
	public String appType;//应用类型
	public String curAppVersion;//版本号
	public String  enforeUpdate;//强制更新标识
	public String desc;//更新的描述
	public String apkUrl;//更新下载的地址
	
	public String getApkUrl() {
		return apkUrl;
	}
	public String getAppType() {
		return appType;
	}
	public String getCurAppVersion() {
		return curAppVersion;
	}
	public String getDesc() {
		return desc;
	}
	public String getEnforeUpdate() {
		return enforeUpdate;
	}
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
	public void setAppType(String appType) {
		this.appType = appType;
	}
	public void setCurAppVersion(String curAppVersion) {
		this.curAppVersion = curAppVersion;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setEnforeUpdate(String enforeUpdate) {
		this.enforeUpdate = enforeUpdate;
	}
	@Override
	public String toString() {
		return "UpdateInfo [appType=" + appType + ", curAppVersion="
				+ curAppVersion + ", enforeUpdate=" + enforeUpdate + ", desc="
				+ desc + ", apkUrl=" + apkUrl + "]";
	}
	
}
