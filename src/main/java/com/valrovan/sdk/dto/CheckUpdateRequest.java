/*
 * Full-package update check request; its four fields go out in name order: access_token, network,
 * time, version.
 */
package com.valrovan.sdk.dto;

public class CheckUpdateRequest extends BaseRequest {

	private String access_token;
	private String network;
	private String time;
	private String version;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
