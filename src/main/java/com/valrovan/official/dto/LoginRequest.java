/*
 * Login request with the same four String fields as AccountRegRequest: access token, time, user
 * name and password; the two differ only in class.
 */
package com.valrovan.official.dto;

/**
 * 账号登录请求参数
 * <p>BaseRequest sends every field declared here through its getter: add no other field.
 */
public class LoginRequest extends BaseRequest {

	private String access_token;
	private String time;
	private String uname;
	/**
	 * Setters store values as given, with no trimming or null checks.
	 */
	private String upass;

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

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUpass() {
		return upass;
	}

	public void setUpass(String upass) {
		this.upass = upass;
	}
}
