/*
 * Hands an APK file to the system package installer through an ACTION_VIEW intent with the APK
 * MIME type.
 */
package com.valrovan.sdk.patch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class PatchInstaller {

	/**
	 * 调用系统安装器安装apk
	 */
	public static void install(Activity activity, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// NEW_TASK starts the installer in a task of its own rather than on top of the game's
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
