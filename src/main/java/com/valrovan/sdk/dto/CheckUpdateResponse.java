/*
 * Full-package update reply whose Data exposes title, remark, url and the string is_update through
 * getters only.
 */
package com.valrovan.sdk.dto;

/**
 * 整包更新检查返回，is_update："0" 无更新，"1" 可选更新，"2" 强制更新
 */
public class CheckUpdateResponse extends BaseResponse {
	public Data data;

	public static class Data {
		private String is_update;
		private String title;
		private String remark;
		private String url;

		public String getIs_update() {
			return is_update;
		}

		public String getTitle() {
			return title;
		}

		public String getRemark() {
			return remark;
		}

		public String getUrl() {
			return url;
		}
	}
}
