/*
 * Creates the parent directories that a file path needs.
 */
package com.valrovan.official.util;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtils {

	/**
	 * 为给定的文件路径创建其所在的各级目录
	 * @return 目录已存在或创建成功
	 */
	public static boolean makeDirs(String filePath) {
		File folder = new File(filePath).getParentFile();
		// A path with no parent, such as a bare file name, counts as success; mkdirs creates every
		// missing level.
		return folder == null || folder.exists() || folder.mkdirs();
	}
}
