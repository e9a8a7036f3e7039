/*
 * Redirect reply; Data offers only the url, through a getter.
 */
package com.valrovan.sdk.dto;

public class RediretUrlResponse extends BaseResponse {
	public Data data;

	public static class Data {
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
