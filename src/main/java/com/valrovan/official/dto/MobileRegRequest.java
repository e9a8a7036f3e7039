/*
 * Phone registration request whose five String fields are mobile, code, upass, access token and
 * time, each null until its setter runs.
 */
package com.valrovan.official.dto;

/**
 * 手机注册请求参数
 * <p>BaseRequest sends every field declared here through its getter: add no other field.
 */
public class MobileRegRequest extends BaseRequest {

	private String access_token;
	private String mobile;
	/**
	 * code is held as text, so a code such as "0123" keeps its leading zero.
	 */
	private String code;
	private String upass;
	private String time;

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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
