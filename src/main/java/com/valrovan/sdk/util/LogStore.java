/*
 * Key-value store named by the caller, built on PreferenceHelper. put and remove forward to its
 * putString2 and remove2.
 */
package com.valrovan.sdk.util;

import android.content.Context;

import com.valrovan.official.util2.PreferenceHelper;

/**
 * 以 SharedPreferences 保存的日志
 */
public class LogStore extends PreferenceHelper {

	public LogStore(Context context, String name) {
		super(context, name);
	}

	public void put(String key, String value) {
		putString2(key, value);
	}

	public void remove(String key) {
		remove2(key);
	}
}
