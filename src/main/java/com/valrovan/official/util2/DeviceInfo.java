/*
 * Collects device and app values as strings for requests: telephony and Wi-Fi identifiers, network
 * type, build fields, app version, screen size, and a random device id kept in SharedPreferences.
 * The methods that query system services or the package manager catch every exception and return
 * "", so a missing permission or service never reaches the caller. getUuid, getDeviceCode and
 * SdkInitializer all share that one stored id, created on first use.
 */
package com.valrovan.official.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.valrovan.official.common.Constant.Persistence;
import com.valrovan.official.util.AndroidUtil;

import java.util.UUID;

/**
 * 设备信息；取不到（如没有权限）时为空串
 */
public class DeviceInfo {

	public static String getImei(Context context) {
		try {
			// Without the phone-state permission getDeviceId throws a SecurityException, which
			// lands in the catch and gives "".
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			// Handled like getImei; a null subscriber id, as on a device without a SIM, is mapped
			// to "".
			String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMac(Context context) {
		try {
			// The Wi-Fi manager comes from the application context; a null connection info ends in
			// the catch and gives "".
			String mac = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getModel(Context context) {
		return Build.MODEL;
	}

	/**
	 * 当前网络类型名称，如 WIFI、MOBILE
	 */
	public static String getNetwork(Context context) {
		try {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			// No active network gives "" rather than null, the same value a failure gives.
			return info == null ? "" : info.getTypeName();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSerial(Context context) {
		return Build.SERIAL;
	}

	public static String getSysName(Context context) {
		return "Android " + Build.VERSION.RELEASE;
	}

	/**
	 * 设备标识：第一次调用时生成并保存
	 */
	public static String getUuid(Context context) {
		// File name and key are the same constant, and the id is kept as plain text in that
		// private prefs file.
		PreferenceHelper store = new PreferenceHelper(context, Persistence.DATA_PREFERENCE_DEVICE_ID);
		String uuid = store.getString(Persistence.DATA_PREFERENCE_DEVICE_ID, null);
		// Only the first call, or a call after the value was removed, creates a new UUID; commit
		// writes it synchronously, so later calls see the same id.
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			store.putString2(Persistence.DATA_PREFERENCE_DEVICE_ID, uuid);
		}
		return uuid;
	}

	/**
	 * 应用版本名称
	 */
	public static String getVersion(Context context) {
		try {
			// An unknown package name throws inside the lookup and gives "" through the catch.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getScreenWidth(Context context) {
		return AndroidUtil.getScreenPixWidth(context);
	}

	public static int getScreenHeight(Context context) {
		return AndroidUtil.getScreenPixHeight(context);
	}

	/**
	 * 设备编码，同 getUuid
	 */
	public static String getDeviceCode(Context context) {
		return getUuid(context);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		// The last argument turns on filtering while scaling; the source bitmap is left as it is.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
