package com.valrovan.push.util;

public class StringUtils {

	private StringUtils() {
		throw new AssertionError();
	}

	/**
	 * 判断字符串是否为null或只含空白
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
