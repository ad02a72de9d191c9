/*
 * Mutable record of an app update's download URL, size, type, version, description and integer
 * flags. Each setter returns this so calls can be chained, e.g. new
 * SoftWareInfo().setApkUrl(u).setDesc(d).
 */
package com.jalnorio.fzxxnew.domain;

public class SoftWareInfo {
	public String apkUrl;
	public String appSize;
	public String appType;
	public String curAppVersion;
	public String desc;
	public int enforeUpdate;
	public int isImportant;
	public int NetType;

	public SoftWareInfo() {
	}

	public SoftWareInfo setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
		return this;
	}

	public SoftWareInfo setAppSize(String appSize) {
		this.appSize = appSize;
		return this;
	}

	public SoftWareInfo setAppType(String appType) {
		this.appType = appType;
		return this;
	}

	public SoftWareInfo setCurAppVersion(String curAppVersion) {
		this.curAppVersion = curAppVersion;
		return this;
	}

	public SoftWareInfo setDesc(String desc) {
		this.desc = desc;
		return this;
	}

	public SoftWareInfo setEnforeUpdate(int enforeUpdate) {
		this.enforeUpdate = enforeUpdate;
		return this;
	}

	/**
	 * The parameter has a different name but is stored unchanged in isImportant.
	 */
	public SoftWareInfo setIsImportant(int importantFromNet) {
		this.isImportant = importantFromNet;
		return this;
	}

	public SoftWareInfo setNetType(int netType) {
		this.NetType = netType;
		return this;
	}
}
