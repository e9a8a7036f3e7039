/*
 * Reply to a UnionPay order: ret and msg plus a Data with tn and serverMode, the same pair
 * PayContract's UPPay success callback takes.
 */
package com.valrovan.official.dto;

/**
 * 银联下单返回结果
 */
public class UPPayOrderResponse extends BaseResponse {
	public Data data;

	public static class Data {
		private String tn;
		private String serverMode;

		public String getTn() {
			return tn;
		}

		public String getServerMode() {
			return serverMode;
		}
	}
}
