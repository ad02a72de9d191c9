/*
 * Static checks on profile input. Each method returns false on null, trims the text, and then
 * requires the whole string to match its precompiled pattern.
 */
package com.jalnorio.fzxxnew.course;

import java.util.regex.Pattern;

/**
 * 个人资料输入的格式检查
 */
public class InputValidator {
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** 11 位手机号，以 1 开头 */
	public static boolean isValidPhone(String phone) {
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	/** 5 到 11 位数字，不以 0 开头 */
	public static boolean isValidQQ(String qq) {
		return qq != null && QQ.matcher(qq.trim()).matches();
	}

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
