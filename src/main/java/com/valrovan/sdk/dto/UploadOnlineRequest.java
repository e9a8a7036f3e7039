/*
 * Online-time upload request; seconds is a string key like the rest, so the caller formats the
 * number, and server_id and roleid go out under exactly those names.
 */
package com.valrovan.sdk.dto;

public class UploadOnlineRequest extends BaseRequest {

	private String access_token;
	private String time;
	private String ver;
	private String roleid;
	private String server_id;
	private String seconds;
	private String type;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public void setSeconds(String seconds) {
		this.seconds = seconds;
	}

	public void setType(String type) {
		this.type = type;
	}
}
