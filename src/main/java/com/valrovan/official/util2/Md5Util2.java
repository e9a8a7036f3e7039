/*
 * Exposes the inherited getMd5 of Md5Util under the name md5.
 */
package com.valrovan.official.util2;

import com.valrovan.official.util.Md5Util;

/**
 * MD5（同 Md5Util），32位小写
 */
public class Md5Util2 extends Md5Util {

	public static String md5(String text) {
		return getMd5(text);
	}
}
