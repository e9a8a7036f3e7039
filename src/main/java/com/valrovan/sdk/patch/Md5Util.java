package com.valrovan.sdk.patch;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {

	/**
	 * 文件的md5（小写十六进制）与给定值相同时返回 true
	 */
	public static boolean checkMd5(String path, String md5) {
		if (path == null || md5 == null) {
			return false;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(path);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					digest.update(buf, 0, n);
				}
			} finally {
				in.close();
			}
			return md5.equalsIgnoreCase(toHex(digest.digest()));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static String md5(String text) {
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
