/*
 * Order request of thirteen String fields, each null until set and stored as given, carrying the
 * amount, order ids and name, payment and role details, and tokens.
 */
package com.valrovan.official.dto;

/**
 * 下单（网页支付与sdk支付）请求参数
 * <p>BaseRequest sends every field declared here through its getter: add no other field.
 */
public class OrderRequest extends BaseRequest {

	private String access_token;
	/**
	 * amount is text while PayContract's place methods take price as a long, so the long has to be
	 * turned into text first; for example, 600 becomes "600".
	 */
	private String amount;
	private String cp_order_id;
	private String extension;
	private String order_name;
	/**
	 * paytype and type are separate fields; setting one leaves the other null.
	 */
	private String paytype;
	private String rolename;
	/**
	 * level is text, like the roleLevel String the place methods take.
	 */
	private String level;
	/**
	 * server_no here matches the serverNo parameter of PayContract's place methods;
	 * CollectRoleRequest names its server field server_id.
	 */
	private String server_no;
	private String time;
	private String type;
	private String roleid;
	/**
	 * token is separate from access_token; filling one never fills the other.
	 */
	private String token;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCp_order_id() {
		return cp_order_id;
	}

	public void setCp_order_id(String cp_order_id) {
		this.cp_order_id = cp_order_id;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getOrder_name() {
		return order_name;
	}

	public void setOrder_name(String order_name) {
		this.order_name = order_name;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getServer_no() {
		return server_no;
	}

	public void setServer_no(String server_no) {
		this.server_no = server_no;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
