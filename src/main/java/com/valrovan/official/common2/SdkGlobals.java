/*
 * Process-wide static state shared across the SDK: context, app and init data, login state and the
 * current user.
 */
package com.valrovan.official.common2;

import android.content.Context;

import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.InitialResult;
import com.valrovan.official.vo.UserBean;

public class SdkGlobals {

	public static Context context;

	public static AppInfo appInfo;

	public static InitialResult initResult;

	/** Other names of initResult, set with it. */
	public static InitialResult LoginConfig, loginConfig;

	public static boolean initialized = false;

	public static String appId;

	/**
	 * Starts at 3, so a fresh process reports not logged in.
	 */
	public static int loginState = 3;

	public static UserBean user = new UserBean();

	// loginState 为 2 时表示已登录
	public static boolean isLoggedIn() {
		return loginState == 2;
	}
}
