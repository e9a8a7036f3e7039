/*
 * Looks up the file path of an installed package's APK through the package manager.
 */
package com.valrovan.sdk.patch;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkUtil {

	/**
	 * 已安装apk的路径
	 */
	public static String getSourceApkPath(Context context, String packageName) {
		try {
			return context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Null means no package of that name is installed.
			return null;
		}
	}
}
