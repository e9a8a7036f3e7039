package com.valrovan.push.util;

import java.io.File;
import java.util.Arrays;

public class FileUtils {

	/** listDir mode: files */
	public static final int LIST_FILES = 1;
	/** listDir mode: directories */
	public static final int LIST_DIRS = 2;

	private FileUtils() {
		throw new AssertionError();
	}

	/**
	 * 删除文件，不存在时返回false
	 */
	public static boolean delete(File file) {
		return file != null && file.delete();
	}

	public static File getParent(File file) {
		return file == null ? null : file.getParentFile();
	}

	/**
	 * The entries directly in dir: mode LIST_FILES, LIST_DIRS or both (3). Never null: a missing
	 * directory gives an empty array.
	 */
	public static File[] listDir(File dir, int mode) {
		File[] all = dir == null ? null : dir.listFiles();
		if (all == null)
			return new File[0];
		int n = 0;
		File[] list = new File[all.length];
		for (File f : all) {
			if (((mode & LIST_FILES) != 0 && f.isFile()) || ((mode & LIST_DIRS) != 0 && f.isDirectory()))
				list[n++] = f;
		}
		return Arrays.copyOf(list, n);
	}
}
