/*
 * Wraps one private SharedPreferences file chosen by name. Reads return the stored value or the
 * given default. Each write or removal opens its own editor and commits synchronously, returning
 * whether the change reached storage.
 */
package com.valrovan.official.util2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 以名称区分的 SharedPreferences 存取；写入立即提交并返回结果
 */
public class PreferenceHelper {

	private final SharedPreferences preferences;

	public PreferenceHelper(Context context, String name) {
		// Helpers built with the same name share one file, so separately created instances see
		// each other's commits.
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public boolean putBoolean2(String key, boolean value) {
		return preferences.edit().putBoolean(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public boolean putString2(String key, String value) {
		return preferences.edit().putString(key, value).commit();
	}

	public boolean remove2(String key) {
		return preferences.edit().remove(key).commit();
	}

	public Map<String, ?> getAll() {
		return preferences.getAll();
	}
}
