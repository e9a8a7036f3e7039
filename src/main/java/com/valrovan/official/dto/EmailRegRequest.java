/*
 * Registration request keyed by email instead of a user name, with the password, access token and
 * time as Strings left null until set.
 */
package com.valrovan.official.dto;

/**
 * 邮箱注册请求参数
 * <p>BaseRequest sends every field declared here through its getter: add no other field.
 */
public class EmailRegRequest extends BaseRequest {

	private String access_token;
	private String email;
	/**
	 * Same field name, upass, as in the account and mobile registration requests.
	 */
	private String upass;
	private String time;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUpass() {
		return upass;
	}

	public void setUpass(String upass) {
		this.upass = upass;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
