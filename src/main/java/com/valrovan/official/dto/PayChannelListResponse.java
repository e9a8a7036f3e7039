/*
 * Pay channel reply with public fields and no getters; in Data, ln_coin and ln_give are ints, and
 * payment is a list of Payment entries.
 */
package com.valrovan.official.dto;

import java.util.List;

/**
 * 支付渠道列表返回结果
 */
public class PayChannelListResponse extends BaseResponse {
	public Data data;

	public static class Data {
		public int ln_coin;
		public int ln_give;
		public String ln_coin_text;
		public String ln_tips;
		public List<Payment> payment;
	}

	public static class Payment {
		public String identify;
		public String client_identify;
		public String is_sdk;
		public String name;
		public String remarks;
	}
}
