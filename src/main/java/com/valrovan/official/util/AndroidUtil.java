/*
 * Reads device environment values from the platform: whether external storage is mounted, the
 * display's pixel width and height taken from the context's resources, and the status bar height.
 */
package com.valrovan.official.util;

import android.content.Context;
import android.os.Environment;

/**
 * 设备环境：外部存储、屏幕尺寸、状态栏高度
 */
public class AndroidUtil {

	/**
	 * 外部存储是否已挂载
	 */
	public static boolean isExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static int getScreenPixWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenPixHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 状态栏高度，取不到时为 0
	 */
	public static int getStatusBarHeight(Context context) {
		// The framework's status_bar_height dimension is looked up by name; getIdentifier returns
		// 0 when no such resource exists, and that gives a height of 0.
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}
}
