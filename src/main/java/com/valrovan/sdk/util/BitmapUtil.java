/*
 * Static helpers for device facts, network state, exiting the app and scaling bitmaps. Most calls
 * forward to DeviceInfo. The network type, system name and ANDROID_ID are read directly from the
 * platform here.
 */
package com.valrovan.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.valrovan.official.util2.DeviceInfo;

/**
 * 设备信息与常用工具
 */
public class BitmapUtil {

	/**
	 * 网络类型：WIFI、MOBILE 或 NONE
	 */
	public static String getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return "NONE";
			}
			// Every connected type other than Wi-Fi, such as Ethernet or Bluetooth, is reported as
			// MOBILE.
			return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
		} catch (Exception e) {
			// Any exception, such as a null ConnectivityManager or a denied network-state
			// permission, also yields NONE.
			return "NONE";
		}
	}

	public static String getNetwork(Context context) {
		return getNetworkType(context);
	}

	public static String getImei(Context context) {
		return DeviceInfo.getImei(context);
	}

	public static String getImsi(Context context) {
		return DeviceInfo.getImsi(context);
	}

	public static String getMac(Context context) {
		return DeviceInfo.getMac(context);
	}

	public static String getModel(Context context) {
		return DeviceInfo.getModel(context);
	}

	public static String getSerial(Context context) {
		return DeviceInfo.getSerial(context);
	}

	public static String getSysName(Context context) {
		// The context is not used. For example, a device on release 13 gives "android 13".
		return "android " + Build.VERSION.RELEASE;
	}

	public static String getUuid(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A missing ANDROID_ID becomes an empty string, so this never returns null.
		return id == null ? "" : id;
	}

	public static String getAppVersion(Context context) {
		String name = DeviceInfo.getVersion(context);
		// A null version name from DeviceInfo likewise becomes an empty string.
		return name == null ? "" : name;
	}

	public static int getScreenWidth(Context context) {
		return DeviceInfo.getScreenWidth(context);
	}

	public static int getScreenHeight(Context context) {
		return DeviceInfo.getScreenHeight(context);
	}

	/**
	 * 退出游戏：关闭界面并结束进程
	 */
	public static void exitApp(Activity activity) {
		// finishAffinity closes this activity and those below it in the task that share its
		// affinity. The kill then ends the process, so callers should not expect code after
		// exitApp to run.
		activity.finishAffinity();
		Process.killProcess(Process.myPid());
	}

	public static Bitmap scale(Bitmap bitmap, int width, int height) {
		return DeviceInfo.scaleBitmap(bitmap, width, height);
	}
}
