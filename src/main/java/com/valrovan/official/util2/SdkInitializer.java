/*
 * init calls DeviceInfo.getUuid only for its side effect, so the stored device id exists before
 * any request is made.
 */
package com.valrovan.official.util2;

import android.content.Context;

/**
 * 本地初始化：在请求服务器之前生成并保存设备标识
 */
public class SdkInitializer {

	private static final SdkInitializer INSTANCE = new SdkInitializer();

	public static SdkInitializer getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		DeviceInfo.getUuid(context);
	}
}
