/*
 * Login reply; Data gives account, union_uid and login_token through getters, each a string with
 * no setter.
 */
package com.valrovan.sdk.dto;

public class LoginResponse extends BaseResponse {
	public Data data;

	public static class Data {
		private String account;
		private String union_uid;
		private String login_token;

		public String getAccount() {
			return account;
		}

		public String getUnion_uid() {
			return union_uid;
		}

		public String getLogin_token() {
			return login_token;
		}
	}
}
