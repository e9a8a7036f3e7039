/*
 * Static device and app helpers for the push SDK: a stored random id, the IMEI through DeviceInfo,
 * build model and release, a coarse network label, checks on running processes and the top
 * activity, the app icon as a bitmap drawable, and launching an app's main activity.
 * getNetWorkType and getAppRunningClass catch any exception and return "unknown" or null instead
 * of throwing.
 */
package com.valrovan.push.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.valrovan.official.util2.DeviceInfo;
import com.valrovan.push.Constant;

import java.util.List;
import java.util.UUID;

public class AndroidUtil {

	private static final String KEY_UUID = "uuid";

	private AndroidUtil() {
		// Throwing here stops even a reflective call from creating an instance.
		throw new AssertionError();
	}

	/**
	 * A random id made on the first call and kept in the prefs "push_uuid".
	 */
	public static String getUniqueID(Context context) {
		// Kept under the key "uuid" in a private prefs file named by the push Constant; nothing in
		// this class clears it, so the id lasts until the app's data is wiped.
		PreferencesHelper prefs = new PreferencesHelper(context, Constant.Persistence.DATA_PREFERENCE_DEVICE_ID);
		String uuid = prefs.getString(KEY_UUID, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.setString(KEY_UUID, uuid);
		}
		return uuid;
	}

	/**
	 * "" when the permission is missing or the system no longer hands it out.
	 */
	public static String getIMEI(Context context) {
		// Delegates to DeviceInfo.getImei, which returns "" rather than null or an exception.
		return DeviceInfo.getImei(context);
	}

	public static String getDeviceName(Context context) {
		return Build.MODEL;
	}

	public static String getAndroidVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	/**
	 * wifi, 2g, 3g, 4g or unknown.
	 */
	@SuppressWarnings("deprecation")
	public static String getNetWorkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// No active network, or one that is not yet connected, reads as "unknown".
			if (info == null || !info.isConnected())
				return "unknown";
			if (info.getType() == ConnectivityManager.TYPE_WIFI)
				return "wifi";
			// Other transports, such as Ethernet or Bluetooth, also read as "unknown".
			if (info.getType() != ConnectivityManager.TYPE_MOBILE)
				return "unknown";
			// Only the listed 2G subtypes and LTE are told apart; every other subtype, HSPA and
			// unknown values included, is reported as "3g".
			switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return "2g";
				case TelephonyManager.NETWORK_TYPE_LTE:
					return "4g";
				default:
					return "3g";
			}
		} catch (Exception e) {
			return "unknown";
		}
	}

	public static boolean isProcessRunning(Context context, String processName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The system can return null here, which counts as no match.
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list != null) {
			for (ActivityManager.RunningAppProcessInfo info : list) {
				// Names are compared exactly, so processName must not be null, and a suffixed
				// process such as "pkg:remote" does not match "pkg".
				if (processName.equals(info.processName))
					return true;
			}
		}
		return false;
	}

	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * The app's icon as a bitmap (drawn into one when it is not), or null.
	 */
	public static Drawable getAppIcon(Context context) {
		Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
		// Bitmap icons are returned unchanged; the drawing below runs only for other drawables,
		// such as vector or adaptive icons.
		if (icon instanceof BitmapDrawable)
			return icon;
		int w = icon.getIntrinsicWidth(), h = icon.getIntrinsicHeight();
		// Drawables without a fixed size report -1 here, so they give null instead of an empty
		// bitmap.
		if (w <= 0 || h <= 0)
			return null;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		icon.setBounds(0, 0, w, h);
		icon.draw(canvas);
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * The class of this app's activity on top of its running task, or null.
	 */
	@SuppressWarnings("deprecation")
	public static Class<?> getAppRunningClass(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the front task is inspected; an empty list, or another app in front, gives
			// null.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks == null || tasks.isEmpty())
				return null;
			ComponentName top = tasks.get(0).topActivity;
			if (top == null || !context.getPackageName().equals(top.getPackageName()))
				return null;
			// The class is loaded by name through this class's loader; any failure is caught and
			// gives null.
			return Class.forName(top.getClassName());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Starts the launcher activity of that package in a new task; false when it has none.
	 */
	public static boolean launchMainActivity(Context context, String packageName) {
		// A null package name gives false without asking the package manager.
		Intent intent = packageName == null ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null)
			return false;
		// NEW_TASK is required to start an activity from a context that is not an Activity, such
		// as a receiver's or the application's.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
