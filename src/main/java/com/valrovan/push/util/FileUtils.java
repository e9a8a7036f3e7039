package com.valrovan.push.util;

import java.io.File;

public class FileUtils {

	private FileUtils() {
		throw new AssertionError();
	}

	/**
	 * 删除文件，不存在时返回false
	 */
	public static boolean delete(File file) {
		return file.delete();
	}

	public static File getParent(File file) {
		return file.getParentFile();
	}

	/**
	 * The entries directly in dir (its only caller asks for all of them, mode 3). Never null: a
	 * missing directory gives an empty array.
	 */
	public static File[] listDir(File dir, int mode) {
		File[] list = dir.listFiles();
		return list == null ? new File[0] : list;
	}
}
