package com.valrovan.official.common;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录SDK当前打开的界面
 */
public class ActivitysHelper {

	private static final ActivitysHelper INSTANCE = new ActivitysHelper();

	private final List<Activity> activities = new LinkedList<Activity>();

	public static ActivitysHelper getInstance() {
		return INSTANCE;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}
}
