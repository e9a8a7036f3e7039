/*
 * Redirect request; url is URL-encoded into the body and signed along with the token and time.
 */
package com.valrovan.sdk.dto;

public class RediretUrlRequest extends BaseRequest {

	private String access_token;
	private String time;
	private String url;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
