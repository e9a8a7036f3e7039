/*
 * Error report request of seven String fields, each null until set, holding the report content
 * with device, network and sdkver details.
 */
package com.valrovan.official.dto;

/**
 * 错误日志上报请求参数
 * <p>BaseRequest sends every field declared here through its getter: add no other field.
 */
public class ReportBugRequest extends BaseRequest {

	private String access_token;
	/**
	 * accident_time and time are separate fields; setting one leaves the other null, and neither
	 * is parsed or checked here.
	 */
	private String accident_time;
	private String device;
	/**
	 * content is stored as given, however long; this class sets no limit.
	 */
	private String content;
	private String network;
	/**
	 * sdkver is also a field of InitializeRequest, where it is likewise a plain String.
	 */
	private String sdkver;
	private String time;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getAccident_time() {
		return accident_time;
	}

	public void setAccident_time(String accident_time) {
		this.accident_time = accident_time;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getSdkver() {
		return sdkver;
	}

	public void setSdkver(String sdkver) {
		this.sdkver = sdkver;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
