/*
 * Phone binding request with five String fields: besides access_token it carries a separate token,
 * plus a code and an info field, each null until its setter runs.
 */
package com.valrovan.official.dto;

/**
 * 绑定手机请求参数
 * <p>BaseRequest sends every field declared here through its getter: add no other field.
 */
public class BindMobileNoRequest extends BaseRequest {

	private String access_token;
	private String code;
	private String time;
	/**
	 * token is distinct from access_token; setting one never fills the other.
	 */
	private String token;
	private String info;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
