/*
 * Mutable record of one saved login. Name and password are set by the constructor and have
 * getters; the remaining public fields start null and have no accessors.
 */
package com.jalnorio.fzxxnew.domain;

/**
 * 保存的登录账户（cache.AccountDao 的 account 表中的一行）
 */
public class Account {
	public String name;
	public String password;
	public String loginId;
	public String nick;
	public String jginfo;
	public String jgTitle;
	public String tip;
	public String token;
	public String type;
	public String headphotoURL;
	public String siteName;
	public String gName;
	public String mName;
	public String eduName;
	public String sexName;

	public Account(String name, String password) {
		this.name = name;
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}
}
