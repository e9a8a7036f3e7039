/*
 * Login reply: ret and msg plus a Data whose six String fields have getters only.
 */
package com.valrovan.official.dto;

/**
 * 登录（账号、游客、自动登录）返回结果
 */
public class LoginResponse extends BaseResponse {
	public Data data;

	public static class Data {
		private String account;
		private String token;
		private String uid;
		private String passwd;
		/**
		 * is_bind and is_guest are Strings, not booleans, so callers compare their text.
		 */
		private String is_bind;
		private String is_guest;

		public String getAccount() {
			return account;
		}

		public String getToken() {
			return token;
		}

		public String getUid() {
			return uid;
		}

		public String getPasswd() {
			return passwd;
		}

		public String getIs_bind() {
			return is_bind;
		}

		public String getIs_guest() {
			return is_guest;
		}
	}
}
