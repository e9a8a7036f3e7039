/*
 * Patch-update check reply. Data exposes its fields through getters only, with no setters in this
 * code, and every field, is_update included, stays a string.
 */
package com.valrovan.sdk.dto;

/**
 * 增量更新检查返回：md5 为补丁所基于的安装包，md5_new 为合并后的新包，url 为补丁地址
 */
public class CheckDiffUpdateResponse extends BaseResponse {
	public Data data;

	public static class Data {
		private String is_update;
		private String md5;
		private String md5_new;
		private String url;
		private String remark;

		public String getIs_update() {
			return is_update;
		}

		public String getMd5() {
			return md5;
		}

		public String getMd5_new() {
			return md5_new;
		}

		public String getUrl() {
			return url;
		}

		public String getRemark() {
			return remark;
		}
	}
}
