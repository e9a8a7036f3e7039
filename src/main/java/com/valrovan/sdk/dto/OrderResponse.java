/*
 * Order reply whose data stays a raw Gson JsonObject rather than being mapped to fields.
 */
package com.valrovan.sdk.dto;

import com.google.gson.JsonObject;

/**
 * 下单返回，data 原样交给支付平台
 */
public class OrderResponse extends BaseResponse {
	public JsonObject data;

	public JsonObject getData() {
		return data;
	}
}
