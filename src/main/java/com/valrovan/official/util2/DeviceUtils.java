/*
 * Forwards to AndroidUtil: isDbAvailable is true only when external storage is mounted, and the
 * screen size is the display metrics' pixel width and height.
 */
package com.valrovan.official.util2;

import android.content.Context;

import com.valrovan.official.util.AndroidUtil;

/**
 * 设备环境（经 AndroidUtil）
 */
public class DeviceUtils {

	/**
	 * 外部存储可用时才使用用户数据库（数据库在应用自身存储中）
	 */
	public static boolean isDbAvailable() {
		return AndroidUtil.isExistSDCard();
	}

	public static int getScreenWidth(Context context) {
		return AndroidUtil.getScreenPixWidth(context);
	}

	public static int getScreenHeight(Context context) {
		return AndroidUtil.getScreenPixHeight(context);
	}
}
