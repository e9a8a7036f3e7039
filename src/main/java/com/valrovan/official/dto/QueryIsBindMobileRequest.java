package com.valrovan.official.dto;

/**
 * 查询是否绑定手机请求参数
 * <p>BaseRequest sends every field declared here through its getter: add no other field.
 */
public class QueryIsBindMobileRequest extends BaseRequest {

	private String access_token;
	private String account;
	private String time;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
