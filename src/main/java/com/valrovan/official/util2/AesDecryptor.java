/*
 * Forwards to MCrypt.decrypt unchanged, with the same fixed key, IV and exceptions.
 */
package com.valrovan.official.util2;

import com.valrovan.official.util.MCrypt;

/**
 * 支付参数解密（经 MCrypt）
 */
public class AesDecryptor {

	public static String decrypt(String text) throws Exception {
		return MCrypt.decrypt(text);
	}
}
