/*
 * Request whose only signed fields are the token and the time.
 */
package com.valrovan.sdk.dto;

public class CheckOpenRequest extends BaseRequest {

	private String access_token;
	private String time;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
