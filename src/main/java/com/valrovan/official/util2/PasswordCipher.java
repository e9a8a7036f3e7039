package com.valrovan.official.util2;

import android.util.Base64;

/**
 * 将字节编码为单行 Base64 文本（用于 javascript: 地址中的参数）
 */
public class PasswordCipher {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
