/*
 * A process-wide holder for ResourcesUtil lookups by name, exposing getLayout, getId, getString,
 * getStyle and getDrawable as the get...Id methods.
 */
package com.valrovan.official.util2;

import android.content.Context;

import com.valrovan.official.util.ResourcesUtil;

/**
 * 按名称查找资源ID（同 ResourcesUtil）
 */
public class ResourceHelper extends ResourcesUtil {

	private static ResourceHelper instance;

	private ResourceHelper(Context context) {
		super(context);
	}

	/**
	 * Built from the first context passed in; later calls return that same instance whatever
	 * context they pass.
	 */
	public static ResourceHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceHelper(context);
		}
		return instance;
	}

	public int getLayoutId(String name) {
		return getLayout(name);
	}

	public int getIdId(String name) {
		return getId(name);
	}

	public int getStringId(String name) {
		return getString(name);
	}

	public int getStyleId(String name) {
		return getStyle(name);
	}

	public int getDrawableId(String name) {
		return getDrawable(name);
	}
}
