/*
 * Plain bean for one stored cookie, with setters for every field.
 */
package com.jalnorio.fzxxnew.domain;

/**
 * 保存的 cookie（cache.CookieDao 的 cookie 表中的一行）
 */
public class MyCookie {
	private String name;
	private String value;
	/**
	 * domain, path and version have setters but no getters, so callers of this class can read back
	 * only name and value.
	 */
	private String domain;
	private String path;
	private int version;

	public String getName() {
		return name;
	}
	public String getValue() {
		return value;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setVersion(int version) {
		this.version = version;
	}
}
