/*
 * Checks a file's MD5 against an expected hex digest, ignoring letter case.
 */
package com.valrovan.sdk.patch;

import java.io.File;

import com.valrovan.official.util2.Md5Util2;

public class Md5Util extends Md5Util2 {

	/**
	 * 文件的md5（小写十六进制）与给定值相同时返回 true
	 */
	public static boolean checkMd5(String path, String md5) {
		// A null path or digest counts as a mismatch instead of throwing.
		if (path == null || md5 == null) {
			return false;
		}
		return md5.equalsIgnoreCase(getMd5(new File(path)));
	}
}
