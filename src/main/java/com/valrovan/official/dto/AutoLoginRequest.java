package com.valrovan.official.dto;

/**
 * 自动登录请求参数
 * <p>BaseRequest sends every field declared here through its getter: add no other field.
 */
public class AutoLoginRequest extends BaseRequest {

	private String access_token;
	private String time;
	private String token;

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

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
