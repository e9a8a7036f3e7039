package com.valrovan.official.dto;

/**
 * 订单列表请求参数
 * <p>BaseRequest sends every field declared here through its getter: add no other field.
 */
public class OrderListRequest extends BaseRequest {

	private String access_token;
	private String page;
	private String size;
	private String time;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
