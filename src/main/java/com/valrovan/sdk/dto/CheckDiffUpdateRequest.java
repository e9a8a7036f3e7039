/*
 * Fields of the patch-update check; BaseRequest sends each non-static field, sorted by name.
 */
package com.valrovan.sdk.dto;

public class CheckDiffUpdateRequest extends BaseRequest {

	private String access_token;
	private String time;
	private String version_code;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}
}
