/*
 * Computes lowercase hex MD5 digests of a string's UTF-8 bytes or of a whole file through one
 * static MessageDigest. Because that digest keeps state between update and digest, each use holds
 * a shared ReentrantLock, and digest() resets it for the next caller. Any failure, including
 * interruption while waiting for the lock, is printed and yields null.
 */
package com.valrovan.official.util;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.locks.ReentrantLock;

public class Md5Util {

	/**
	 * Remains null if MD5 is unavailable, and later calls then fail inside their try blocks and
	 * return null.
	 */
	private static MessageDigest md5 = null;

	private static ReentrantLock reentrantLock = new ReentrantLock(false);

	static {
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过字符串生成32位MD5字符
	 */
	public static String getMd5(String string) {
		if (string == null) {
			return null;
		}
		String md5Str = null;
		try {
			reentrantLock.lockInterruptibly();
			md5.update(string.getBytes("UTF-8"));
			md5Str = bufferToHex(md5.digest());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Checked because lockInterruptibly may throw before the lock is taken, and
				// unlocking a lock this thread does not hold throws.
				if (reentrantLock.isHeldByCurrentThread())
					reentrantLock.unlock();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return md5Str;
	}

	/**
	 * 通过文件生成MD5字符
	 */
	public static String getMd5(File file) {
		String md5str = null;
		FileInputStream in = null;
		try {
			reentrantLock.lockInterruptibly();
			in = new FileInputStream(file);
			FileChannel ch = in.getChannel();
			MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY,
					0, file.length());
			md5.update(byteBuffer);
			md5str = bufferToHex(md5.digest());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reentrantLock.isHeldByCurrentThread())
					reentrantLock.unlock();
				if (in != null)
					in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return md5str;
	}

	/**
	 * 字节数组转换成十六进制字符串
	 */
	private static String bufferToHex(byte[] bytes) {
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF gives 0..255; values below 16 yield one hex digit and get a
			// leading zero, e.g. byte 0x0A becomes "0a", keeping the 16-byte MD5 at 32 characters.
			if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & bytes[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & bytes[i]));
			}
		}
		return md5StrBuff.toString().toLowerCase();
	}

}
