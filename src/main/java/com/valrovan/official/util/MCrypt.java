/*
 * Decrypts Base64 text with AES in CBC mode with PKCS5 padding, using a key and IV fixed in the
 * class, and returns the plaintext read as UTF-8.
 */
package com.valrovan.official.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 服务器下发的支付参数的 AES 解密（AES/CBC/PKCS5Padding，Base64 文本）。
 * 密钥与向量由客户端与服务器共用。
 */
public class MCrypt {

	/**
	 * Each string is 16 UTF-8 bytes, so the cipher runs AES-128 and the IV fills exactly one
	 * block.
	 */
	private static final String KEY = "vrv-official-key";
	private static final String IV = "vrv-official-iv0";

	public static String decrypt(String cipherText) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
				new IvParameterSpec(IV.getBytes("UTF-8")));
		// A wrong key, bad padding or malformed Base64 throws from this call instead of returning
		// text.
		return new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), "UTF-8");
	}
}
