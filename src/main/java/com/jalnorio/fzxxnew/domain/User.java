/*
 * Public-field record of a user's profile text; every field starts as an empty string rather than
 * null.
 */
package com.jalnorio.fzxxnew.domain;

public class User {
	public String userId = "";
	public String userName = "";
	public String photo = "";
	public String phone = "";
	public String QQ = "";
	public String email = "";
	public String major = "";
	public String site = "";
	public String edu = "";
	public String grade = ""; //年级
	public String dynamicId = "" ;
	
	public User() {} 

	/**
	 * Sets only four fields; the rest stay empty strings.
	 */
	public User(String userName, String phone, String photo, String email) {
		this.userName = userName;
		this.photo = photo;
		this.phone = phone;
		this.email = email;
	}
}
