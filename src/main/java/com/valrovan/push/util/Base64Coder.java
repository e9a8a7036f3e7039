package com.valrovan.push.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 of UTF-8 text, on one line.
 */
public class Base64Coder {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private Base64Coder() {
		throw new AssertionError();
	}

	/**
	 * null is encoded as "".
	 */
	public static String encodeString(String s) {
		if (s == null)
			return "";
		return Base64.encodeToString(s.getBytes(UTF8), Base64.NO_WRAP);
	}

	/**
	 * Throws IllegalArgumentException on text that is not Base64.
	 */
	public static String decodeString(String s) {
		return new String(Base64.decode(s, Base64.NO_WRAP), UTF8);
	}
}
