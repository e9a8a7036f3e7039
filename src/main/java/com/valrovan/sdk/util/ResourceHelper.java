package com.valrovan.sdk.util;

import android.content.Context;
import android.content.res.Resources;

public class ResourceHelper {

	private Resources mResources;

	private String mPackageName;

	private static ResourceHelper resourceHelper;

	public ResourceHelper(Context context) {
		this.mResources = context.getResources();
		this.mPackageName = context.getPackageName();
	}

	public static ResourceHelper getInstance(Context context) {
		if (null == resourceHelper) {
			resourceHelper = new ResourceHelper(context.getApplicationContext());
		}
		return resourceHelper;
	}

	/**
	 * 获取ID
	 */
	public int getId(String name) {
		return mResources.getIdentifier(name, "id", mPackageName);
	}

	/**
	 * 获取Layout布局ID
	 */
	public int getLayoutId(String name) {
		return mResources.getIdentifier(name, "layout", mPackageName);
	}

	public int getLayout(String name) {
		return getLayoutId(name);
	}
}
