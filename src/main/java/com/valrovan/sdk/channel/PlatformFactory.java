/*
 * Each call returns a new instance: the official platform by default, Eyou Google for third party.
 */
package com.valrovan.sdk.channel;

import com.valrovan.sdk.base.BaseSdk;

/**
 * 默认平台为乐牛官方sdk，第三方平台为 Eyou
 */
public class PlatformFactory {

	public static BaseSdk createDefaultPlatform() {
		return new ValroVanPlatform();
	}

	public static BaseSdk createThirdPartyPlatform() {
		return new EyouGooglePlatform();
	}
}
