/*
 * Login request; info, network, time, version and ver go out with the token as URL-encoded
 * strings, sorted by name so that ver precedes version.
 */
package com.valrovan.sdk.dto;

public class LoginRequest extends BaseRequest {

	private String access_token;
	private String info;
	private String network;
	private String time;
	private String version;
	private String ver;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}
}
