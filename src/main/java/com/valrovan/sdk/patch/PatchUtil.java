/*
 * Rebuilds a new APK from an old APK file and a bsdiff patch using jbsdiff, reading both inputs
 * fully into memory first.
 */
package com.valrovan.sdk.patch;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okio.BufferedSource;
import okio.Okio;

/**
 * 增量更新：以 bsdiff 补丁把旧apk合并成新apk
 */
public class PatchUtil {

	/**
	 * @return 0 成功，-1 失败
	 */
	public static int patch(String oldApkPath, String newApkPath, String patchPath) {
		try {
			byte[] oldBytes = readAll(oldApkPath);
			byte[] patchBytes = readAll(patchPath);
			OutputStream out = new FileOutputStream(newApkPath);
			try {
				Patch.patch(oldBytes, patchBytes, out);
			} finally {
				// The finally closes the output file even when Patch.patch throws.
				out.close();
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure removes whatever part of the new APK was already written, then reports
			// -1.
			new File(newApkPath).delete();
			return -1;
		}
	}

	private static byte[] readAll(String path) throws IOException {
		try (BufferedSource source = Okio.buffer(Okio.source(new File(path)))) {
			return source.readByteArray();
		}
	}
}
