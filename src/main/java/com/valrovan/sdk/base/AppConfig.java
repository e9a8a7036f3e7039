/*
 * Process-wide runtime settings of the fusion SDK, held in public static fields that any code may
 * read or assign; apart from the defaults shown, nothing here sets them.
 */
package com.valrovan.sdk.base;

import android.app.Activity;
import android.content.Context;

import com.valrovan.sdk.dto.CheckDiffUpdateResponse;
import com.valrovan.sdk.dto.CheckUpdateResponse;
import com.valrovan.sdk.vo.InitResult;

/**
 * 融合sdk运行时配置
 */
public class AppConfig {

	public static Activity activity;
	public static Context context;

	/**
	 * 初始化结果
	 */
	public static InitResult initResult;

	public static String appSecret;
	public static String appId;
	public static String fusionVer;
	public static String adVer;
	public static String channelVersion;
	public static final String defaultChannelVersion = "1.0";

	public static String gameVersion;
	public static String fusionVersion;
	public static String officialVersion;
	public static String pushVersion;

	public static String channel;
	public static String region;
	public static String unionUid;

	public static boolean orderAsync = false;

	public static CheckUpdateResponse updateResponse;
	public static CheckDiffUpdateResponse diffUpdateResponse;

	public static boolean isInitialized() {
		// Initialization counts as done once initResult holds a non-null value, and assigning null
		// makes this false again.
		return initResult != null;
	}

	public static boolean isEnabled() {
		// Always true; no setting is consulted.
		return true;
	}
}
