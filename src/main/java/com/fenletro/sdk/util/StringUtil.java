/*
 * Input checks that never throw on null.
 */
package com.fenletro.sdk.util;

public class StringUtil {

	/**
	 * null、空白或文字"null"（Session里缺失的值）都算空
	 */
	public static boolean isNullOrEmpty(String str) {
		// Only the exact lowercase text matches, so " null " and "NULL" are not empty.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	/**
	 * 11位数字，以1开头
	 */
	public static boolean isPhoneNum(String str) {
		return str != null && str.matches("1\\d{10}");
	}

	/**
	 * 至少6个字符
	 */
	public static boolean isHave6Length(String str) {
		return str != null && str.length() >= 6;
	}
}
