/*
 * Static wrappers over android.util.Log. They print only while SdkSettings.logEnabled is true, and
 * the flag is read on every call, so toggling it takes effect at once.
 */
package com.valrovan.sdk.util;

import android.util.Log;

import com.valrovan.sdk.base.SdkSettings;

/**
 * 日志，SdkSettings.logEnabled 为开关
 */
public class Logger {

	public static void log(String tag, String msg) {
		if (SdkSettings.logEnabled) {
			// String.valueOf turns a null message into "null", since Log refuses a null message.
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void error(String tag, String msg) {
		if (SdkSettings.logEnabled) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void debug(String tag, String msg) {
		if (SdkSettings.logEnabled) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}
}
