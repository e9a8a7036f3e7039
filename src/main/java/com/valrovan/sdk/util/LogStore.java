package com.valrovan.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 以 SharedPreferences 保存的日志
 */
public class LogStore {

	private final SharedPreferences prefs;

	public LogStore(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void remove(String key) {
		prefs.edit().remove(key).commit();
	}

	public Map<String, ?> getAll() {
		return prefs.getAll();
	}
}
