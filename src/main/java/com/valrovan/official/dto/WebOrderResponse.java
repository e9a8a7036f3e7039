/*
 * Reply whose Data carries only a url, read through getUrl.
 */
package com.valrovan.official.dto;

/**
 * 网页支付下单返回结果：支付页面地址
 */
public class WebOrderResponse extends BaseResponse {
	public Data data;

	public static class Data {
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
