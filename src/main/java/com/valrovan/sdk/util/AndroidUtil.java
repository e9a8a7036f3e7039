/*
 * Keeps the older getNetWorkType spelling, forwarding it to getNetworkType.
 */
package com.valrovan.sdk.util;

import android.content.Context;

/**
 * 旧接口，同 BitmapUtil
 */
public class AndroidUtil extends BitmapUtil {

	public static String getNetWorkType(Context context) {
		return getNetworkType(context);
	}
}
