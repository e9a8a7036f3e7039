/*
 * Init reply whose Data fields are all public strings, the switches included, with no getters.
 */
package com.valrovan.sdk.dto;

/**
 * 初始化返回，开关均为 "0"/"1"；is_log 为 "2" 时记录全部错误日志
 */
public class InitResponse extends BaseResponse {
	public Data data;

	public static class Data {
		public String access_token;
		public String login_notice;
		public String open_login;
		public String open_pay;
		public String alive;
		public String is_log;
		public String is_update;
		public String is_diff_update;
	}
}
