/*
 * One instance, created when the class loads and returned by getInstance, whose two methods each
 * take an Activity.
 */
package com.valrovan.official.common;

import android.app.Activity;

/**
 * SDK界面打开、关闭时由 BaseActivity 调用
 */
public class ActivitysHelper {

	private static final ActivitysHelper INSTANCE = new ActivitysHelper();

	public static ActivitysHelper getInstance() {
		return INSTANCE;
	}

	public void addActivity(Activity activity) {
	}

	public void removeActivity(Activity activity) {
	}
}
