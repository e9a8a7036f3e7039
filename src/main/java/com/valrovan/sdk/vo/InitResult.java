/*
 * Turns the server's init response into typed settings: string switches become booleans, and alive
 * becomes a long.
 */
package com.valrovan.sdk.vo;

import com.valrovan.sdk.dto.InitResponse;

/**
 * 融合sdk初始化结果，开关只在值为 "1" 时打开
 */
public class InitResult {

	private String accessToken;
	private String loginNotice;
	private boolean openLogin;
	private boolean openPay;
	private boolean allLog;
	private boolean update;
	private boolean diffUpdate;
	/**
	 * Holds 0 when the server value is missing or is not a whole number.
	 */
	private long alive;

	public static InitResult parse(InitResponse response) {
		InitResult result = new InitResult();
		// Needs response.data to be present; a null data object throws before any field is filled.
		result.accessToken = response.data.access_token;
		result.loginNotice = response.data.login_notice;
		// Only the exact string "1" turns a switch on. "0", "true", "01" or null all leave it
		// false.
		result.openLogin = "1".equals(response.data.open_login);
		result.openPay = "1".equals(response.data.open_pay);
		// is_log 为 "2" 时记录全部错误日志
		result.allLog = "2".equals(response.data.is_log);
		result.update = "1".equals(response.data.is_update);
		result.diffUpdate = "1".equals(response.data.is_diff_update);
		try {
			// For example, "60" gives 60, while "", "1.5" or null end in the catch.
			result.alive = Long.parseLong(response.data.alive);
		} catch (NumberFormatException e) {
			result.alive = 0;
		}
		return result;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getLoginNotice() {
		return loginNotice;
	}

	public boolean isOpenLogin() {
		return openLogin;
	}

	public boolean isOpenPay() {
		return openPay;
	}

	public boolean isAllLog() {
		return allLog;
	}

	public boolean isUpdate() {
		return update;
	}

	public boolean isDiffUpdate() {
		return diffUpdate;
	}

	/**
	 * 在线时长上报间隔（秒）
	 */
	public long getAlive() {
		return alive;
	}
}
