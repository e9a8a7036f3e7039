/*
 * Wraps android.util.Log so every level except error writes only while Constant.debug is true;
 * error messages are always logged.
 */
package com.valrovan.push.util;

import android.util.Log;

import com.valrovan.push.Constant;

public class LogUtil {

	public static void i(String tag, String msg) {
		if (Constant.debug) Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (Constant.debug) Log.d(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (Constant.debug) Log.v(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (Constant.debug) Log.w(tag, msg);
	}

	/**
	 * Joins key and value as "key = value"; a null part prints as the word null.
	 */
	public static void iKeyValue(String tag, String key, String value) {
		if (Constant.debug) Log.i(tag, key + " = " + value);
	}
}
