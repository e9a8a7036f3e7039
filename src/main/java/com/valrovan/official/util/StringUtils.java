/*
 * Emptiness checks that accept null for any CharSequence.
 */
package com.valrovan.official.util;

/**
 * 字符串判断
 */
public class StringUtils {

	/**
	 * null 或长度为 0
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null、空串或只含空白字符
	 */
	public static boolean isBlank(CharSequence str) {
		// trim drops characters up to U+0020, so "  \t" counts as blank.
		return str == null || str.toString().trim().length() == 0;
	}
}
