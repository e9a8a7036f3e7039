/*
 * Role report request with fourteen string fields, each sent and signed by BaseRequest under its
 * own name; a field that was never set goes out as an empty value, so the server still receives
 * every key.
 */
package com.valrovan.sdk.dto;

public class CollectRoleRequest extends BaseRequest {

	private String access_token;
	/**
	 * Every field is a String, so numeric values such as balance are sent as whatever text the
	 * caller sets.
	 */
	private String balance;
	private String channel;
	private String level;
	private String mount;
	private String partyname;
	private String roleid;
	private String rolename;
	/**
	 * Sent under the key server_id, underscore included, because the key is the field name.
	 */
	private String server_id;
	private String sex;
	private String sword;
	private String time;
	private String type;
	private String vip;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setMount(String mount) {
		this.mount = mount;
	}

	public void setPartyname(String partyname) {
		this.partyname = partyname;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSword(String sword) {
		this.sword = sword;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}
}
