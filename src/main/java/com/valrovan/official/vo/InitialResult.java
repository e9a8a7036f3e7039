/*
 * Turns an initialize response into flat public fields that a client reads directly. The static
 * parse copies text fields across unchanged and maps each "1"-coded string flag to a boolean. It
 * also parses three numeric strings into ints and splits a five-character is_red string into
 * per-area red-dot flags. A value of "2" in is_log or is_bind sets two flags at once.
 */
package com.valrovan.official.vo;

import com.valrovan.official.dto.InitializeResponse;

public class InitialResult {

	public static final String ACCOUNT_REG = "1";
	public static final String EMAIL_REG = "2";
	public static final String MOBILE_REG = "3";

	public String access_token;
	public String appName;
	public String barrage_content;
	public String user_url;
	public String customer_url;
	public String notice;
	public String pay_notice;
	public String login_notice;

	public boolean is_autoreg;
	public boolean is_barrage;
	public boolean is_bbs;
	public boolean is_customer;
	public boolean is_float;
	public boolean is_log;
	public boolean is_login;
	public boolean is_pay;
	public boolean is_share;
	public boolean is_update;
	public boolean is_user;

	public int login_sec;
	public int bind_sec;
	public int pos;

	public String txt_qq;
	public String qq;
	public String txt_weixin;
	public String weixin;
	public String txt_phone;
	public String phone;

	public boolean is_autologin;
	public boolean isGuest;
	public boolean isValroVan;

	public String reg_type;

	public boolean  isShowGuestBind;
	public boolean is_all_log;

	public String   protocalUrl;

	/**
	 * 浮点是否有新消息
	 */
	public boolean isFloatPointRed;
	/**
	 * 用户中心是否有新消息
	 */
	public boolean isUCenterRed;
	/**
	 * 论坛是否有新消息
	 */
	public boolean isBbsRed;
	/**
	 * 消息是否有新消息
	 */
	public boolean isMsgRed;
	/**
	 * 礼包是否有新消息
	 */
	public boolean isGiftRed;
	public boolean is_red;

	public String bbs_url;

	/**
	 * 游戏绑定流程，显示主账号
	 */
	public boolean isShowAccountBind;

	/**
	 * Reads every value from response.data, so both response and its data must be non-null; null
	 * text fields are copied as null and null flags read as false.
	 */
	public static InitialResult parse(InitializeResponse response){
		InitialResult result = new InitialResult();
		result.access_token = response.data.access_token;
		result.appName = response.data.name;
		result.barrage_content = response.data.barrage_content;
		result.bbs_url = response.data.bbs_url;
		result.customer_url = response.data.customer_url;
		// Only the exact string "1" counts as true here and below; "0", "true", "" or null all
		// give false.
		result.is_autoreg = "1".equals(response.data.is_autoreg);
		result.is_barrage = "1".equals(response.data.is_barrage);
		result.is_bbs = "1".equals(response.data.is_bbs);
		result.is_customer = "1".equals(response.data.is_customer);
		result.is_float = "1".equals(response.data.is_float);
		// is_log has three levels: "2" turns on both is_log and is_all_log, "1" only is_log,
		// anything else neither.
		if("2".equals(response.data.is_log)){
			result.is_log = true;
			result.is_all_log = true;
		}else{
			result.is_log = "1".equals(response.data.is_log);
			result.is_all_log = false;
		}

		result.is_login = "1".equals(response.data.is_login);
		result.is_pay = "1".equals(response.data.is_pay);
		result.is_share = "1".equals(response.data.is_share);
		result.is_update = "1".equals(response.data.is_update);
		result.is_user = "1".equals(response.data.is_user);
		result.is_autologin = "1".equals(response.data.is_autologin);
		result.login_notice = response.data.login_notice;
		// One try covers all numeric and is_red parsing, so the first failure skips every later
		// step. For example, login_sec "5" and bind_sec "x" leave bind_sec, pos and all red flags
		// at 0/false, and the catch then resets login_sec to 3 even though it parsed.
		try {
			result.login_sec = Integer.parseInt(response.data.login_sec);
			result.bind_sec = Integer.parseInt(response.data.bind_sec);
			result.pos = Integer.parseInt(response.data.pos);
			// Each position of is_red is one flag, in the order float point, user center, bbs,
			// message, gift, so "10100" sets the first and third. A null or shorter string throws
			// here and lands in the catch.
			result.isFloatPointRed = "1".equals(response.data.is_red.substring(0, 1));
			result.isUCenterRed = "1".equals(response.data.is_red.substring(1, 2));
			result.isBbsRed = "1".equals(response.data.is_red.substring(2, 3));
			result.isMsgRed = "1".equals(response.data.is_red.substring(3, 4));
			result.isGiftRed = "1".equals(response.data.is_red.substring(4, 5));
		} catch (Exception e) {
			e.printStackTrace();
			result.login_sec = 3;
		}
		result.txt_qq = response.data.txt_qq;
		result.qq = response.data.qq;
		result.txt_weixin = response.data.txt_weixin;
		result.weixin = response.data.weixin;
		result.txt_phone = response.data.txt_phone;
		result.phone = response.data.phone;
		result.notice = response.data.notice;
		result.pay_notice = response.data.pay_notice;
		result.reg_type = response.data.reg_type;
		result.user_url = response.data.user_url;
		result.protocalUrl   = response.data.protocal_url;
		result.isValroVan = "1".equals(response.data.is_valrovan);
		result.isGuest = "1".equals(response.data.is_guest);
		result.isShowGuestBind = "1".equals(response.data.is_bind);
		// is_bind "1" shows only the guest bind; "2" also sets isShowAccountBind and turns on
		// isShowGuestBind, which the line above left false.
		if("2".equals(response.data.is_bind)){
			result.isShowGuestBind = true;
			result.isShowAccountBind = true;
		}
		return result;
	}
}
