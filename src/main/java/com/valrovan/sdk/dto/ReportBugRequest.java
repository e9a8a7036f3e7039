/*
 * Error report request; content is sent URL-encoded, so text with any characters fits the body,
 * and accident_time is a separate key from time, both plain strings.
 */
package com.valrovan.sdk.dto;

public class ReportBugRequest extends BaseRequest {

	private String access_token;
	private String accident_time;
	private String device;
	private String content;
	private String network;
	private String sdkver;
	private String time;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setAccident_time(String accident_time) {
		this.accident_time = accident_time;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setSdkver(String sdkver) {
		this.sdkver = sdkver;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
