/*
 * Order request with thirteen string fields, each sent under its own key; amount and total_fee are
 * separate keys, and both go out as text in whatever form the caller sets them.
 */
package com.valrovan.sdk.dto;

public class OrderRequest extends BaseRequest {

	private String access_token;
	private String amount;
	private String ext;
	/**
	 * is_lnpay is an ordinary key; whatever value the caller sets is sent, and null goes out as an
	 * empty string.
	 */
	private String is_lnpay;
	private String level;
	/**
	 * order_id sorts before order_name because "id" precedes "name".
	 */
	private String order_id;
	private String order_name;
	private String role;
	private String roleid;
	private String server;
	private String time;
	private String total_fee;
	private String ver;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setIs_lnpay(String is_lnpay) {
		this.is_lnpay = is_lnpay;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setOrder_name(String order_name) {
		this.order_name = order_name;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}
}
