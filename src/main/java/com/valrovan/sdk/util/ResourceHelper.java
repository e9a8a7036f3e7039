/*
 * Process-wide ResourcesUtil created on the first getInstance call and reused by every later call.
 */
package com.valrovan.sdk.util;

import android.content.Context;

import com.valrovan.official.util.ResourcesUtil;

public class ResourceHelper extends ResourcesUtil {

	private static ResourceHelper resourceHelper;

	public ResourceHelper(Context context) {
		super(context);
	}

	public static ResourceHelper getInstance(Context context) {
		if (null == resourceHelper) {
			// Built on the application context, not the caller's, so the static instance does not
			// hold on to an activity.
			resourceHelper = new ResourceHelper(context.getApplicationContext());
		}
		return resourceHelper;
	}

	/**
	 * 获取Layout布局ID
	 */
	public int getLayoutId(String name) {
		return getLayout(name);
	}
}
