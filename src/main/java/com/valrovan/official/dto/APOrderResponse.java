/*
 * Server reply to an order placement: the shared ret and msg plus a Data object whose six String
 * fields have getters and no setters.
 */
package com.valrovan.official.dto;

/**
 * 支付宝下单返回结果；partner、seller_email、private_key 为加密文本
 */
public class APOrderResponse extends BaseResponse {
	/**
	 * Null until filled; read it only once ret and msg show success.
	 */
	public Data data;

	public static class Data {
		private String order_id;
		private String partner;
		private String seller_email;
		private String private_key;
		private String notify_url;
		private String callback_url;

		public String getOrder_id() {
			return order_id;
		}

		public String getPartner() {
			return partner;
		}

		public String getSeller_email() {
			return seller_email;
		}

		public String getPrivate_key() {
			return private_key;
		}

		public String getNotify_url() {
			return notify_url;
		}

		public String getCallback_url() {
			return callback_url;
		}
	}
}
