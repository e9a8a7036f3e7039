package com.valrovan.sdk.util;

public class StringUtils2 {

	/**
	 * null 或长度为0
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
}
