/*
 * SMS request naming a mobile number and a type, with access token and time, all Strings stored as
 * given.
 */
package com.valrovan.official.dto;

/**
 * 发送短信请求参数
 * <p>BaseRequest sends every field declared here through its getter: add no other field.
 */
public class SendSmsRequest extends BaseRequest {

	private String access_token;
	private String mobile;
	private String time;
	/**
	 * type is free text here; no value set is checked by this class.
	 */
	private String type;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
