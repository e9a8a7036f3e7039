/*
 * Encodes bytes as one Base64 line with no line breaks.
 */
package com.valrovan.sdk.util;

import android.util.Base64;

public class BytesEncoder {

	/**
	 * Base64，不换行
	 */
	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
