/*
 * Process-wide static state shared across the fusion SDK: init credentials and versions, the init
 * and update responses, and the logged-in user id. Init counts as succeeded once initResult is
 * non-null.
 */
package com.valrovan.sdk.common;

import android.content.Context;

import com.valrovan.sdk.dto.CheckDiffUpdateResponse;
import com.valrovan.sdk.dto.CheckUpdateResponse;
import com.valrovan.sdk.vo.InitResult;

public class FusionSdkContext {

	public static boolean forceDefaultPlatformPay = false;
	public static Context initContext;
	public static String fusionAppId;
	public static String fusionAppKey;
	public static String curUserId;
	public static String fusionAdVer;
	public static String fusionVer;

	public static InitResult initResult;
	public static CheckUpdateResponse checkUpdateRsp;
	public static CheckDiffUpdateResponse checkDiffUpdateRsp;

	public static boolean isInitSucc() {
		return initResult != null;
	}
}
