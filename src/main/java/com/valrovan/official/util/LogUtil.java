/*
 * Thin wrappers over android.util.Log that drop info, debug, verbose and warning messages unless
 * Constant.DEBUG is set, while error messages are always written.
 */
package com.valrovan.official.util;

import android.util.Log;

import com.valrovan.official.common.Constant;

public class LogUtil {

	public static void i(String TAG, String message) {
		if (Constant.DEBUG) {
			Log.i(TAG, message);
		}
	}

	public static void d(String TAG, String message) {
		if (Constant.DEBUG) {
			Log.d(TAG, message);
		}
	}

	public static void v(String TAG, String message) {
		if (Constant.DEBUG) {
			Log.v(TAG, message);
		}
	}
	public static void e(String TAG, String message) {
		Log.e(TAG, message);
	}
	
	public static void w(String TAG, String message) {
		if (Constant.DEBUG) {
			Log.w(TAG, message);
		}
	}
	/**
	 * Writes the pair as one line, e.g. key "uid" and value "42" give "uid = 42".
	 */
	public static void iKeyValue(String TAG, String key,String value) {
		if (Constant.DEBUG) {
			Log.i(TAG, key+" = "+value);
		}
	}
	
}
