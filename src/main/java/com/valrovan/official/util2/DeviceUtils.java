package com.valrovan.official.util2;

import android.content.Context;

import com.valrovan.official.util.AndroidUtil;

/**
 * 设备环境（经 AndroidUtil）
 */
public class DeviceUtils {

	/**
	 * 用户数据库在外部存储上，外部存储可用时才可用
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
