/*
 * decrypt only decodes Base64 into UTF-8 text through Base64Coder; no key is involved.
 */
package com.valrovan.official.util2;

import com.valrovan.official.util.Base64Coder;

/**
 * 登录返回的密码（passwd）解码
 */
public class CryptoUtils {

	public static String decrypt(String text) throws Exception {
		return Base64Coder.decodeString(text);
	}
}
