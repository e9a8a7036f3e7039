package com.valrovan.official.dto;

/**
 * 游客登录请求参数
 * <p>BaseRequest sends every field declared here through its getter: add no other field.
 */
public class GuestLoginRequest extends BaseRequest {

	private String access_token;
	private String time;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
