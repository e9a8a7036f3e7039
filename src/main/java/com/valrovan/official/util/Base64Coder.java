/*
 * Decodes Base64 text and reads the bytes as UTF-8; malformed Base64 makes Base64.decode throw
 * IllegalArgumentException.
 */
package com.valrovan.official.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 解码（UTF-8 文本）
 */
public class Base64Coder {

	public static String decodeString(String text) throws UnsupportedEncodingException {
		return new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
	}
}
