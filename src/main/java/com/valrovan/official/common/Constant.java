/*
 * Holds SDK-wide settings as static values: the version string, the debug switch, endpoint paths,
 * three host base addresses, and names used for preference, database and folder storage. The hosts
 * sit in a LinkedHashMap that a static initializer fills. getHostList returns them in insertion
 * order, and getHostAttribute looks up each host's pair. Other classes read the Persistence names.
 * DBHelper builds filesDir/valrovan/valrovan.db from CACHE_FOLDER and DATA_BASE, and PrefUserStore
 * opens the preference file named by DATA_PREFERENCE.
 */
package com.valrovan.official.common;

import android.util.Pair;

import java.util.LinkedHashMap;

/**
 * SDK全局属性配置
 * 
 */
public class Constant {

	/**
	 * SDK版本号
	 */
	public static String SDK_VERSION = "4.0";

    /**
     * 日志输出
     */
	public static boolean DEBUG = true;

	/**
	 * API地址
	 */
	public static final class Api {

		/**
		 * The base addresses are private, so callers reach them only through getHostList, in the
		 * order they are put into hostList below.
		 */
		private static final String HOST1 = "https://api.sdk.game.example";
		private static final String HOST2 = "https://api.game.example";
		private static final String HOST3 = "https://apisdk.game.example";

		/**
		 * 用户协议
		 */
		public static final String AGREEMENT_URL = "http://www.game.example/page/16";

		/**
		 * 自动登录
		 */
		public static final String AUTO_LOGIN = "/v4/user/autologin";
		/**
		 * 游客登录
		 */
		public static final String GUEST_LOGIN = "/v4/user/guest";
		/**
		 * 账户密码登录
		 */
		public static final String LOGIN = "/v4/user/login";

		/**
		 * sdk初始化
		 */
		public static final String INIT = "/v4/app/initialize";
		/**
		 * 支付通道列表
		 */
		public static final String PAY_CHANNEL_LIST = "/V4/order/payment";

		/**
		 * sdk支付
		 */
		public static final String SDK_PAY = "/V4/order/sdkpay";
		/**
		 * web支付
		 */
		public static final String WEB_PAY = "/V4/order/webpay";
		/**
		 * 账号密码注册
		 */
		public static final String ACCOUNT_REG = "/V3/user/register_account";
		
		/**
		 * 邮箱注册
		 */
		public static final String EMAIL_REG = "/V3/user/register_email";

		/**
		 * 手机注册
		 */
		public static final String MOBILE_REG = "/V3/user/register_mobile";
		/**
		 * 发送短信验证码
		 */
		public static final String SEND_SMS = "/V3/sms/send";
		/**
		 * 验证账号是否绑定手机
		 */
		public static final String IS_BIND_MOBILE = "/V3/user/isbind";

		/**
		 * 绑定手机
		 */
		public static final String BIND_PHONE = "/v4/user/bind/mobile";

		/**
		 * 忘记密码
		 */
		public static final String FOTGOT_PSW = "/V3/user/forget";
		/**
		 * 订单历史
		 */
		public static final String ORDER_LIST = "/V3/order/lists";
		/**
		 * 角色采集
		 */
		public static final String COLLECT_ROLE = "/V3/role/collect";

		/**
		 * BUG上报
		 */
		public static final String REPORT_BUG = "/V3/report/bug";

		/**
		 * Keyed by host; LinkedHashMap keeps put order, so getHostList yields HOST1, HOST2, HOST3.
		 */
		private static LinkedHashMap<String, Pair<Integer, String>> hostList;

		static {
			hostList = new LinkedHashMap<String, Pair<Integer, String>>();
			// Every host gets the same attribute pair. A put with a host key that is already
			// present replaces its pair instead of adding an entry.
			hostList.put(HOST1, new Pair<Integer, String>(6, ""));
			hostList.put(HOST2, new Pair<Integer, String>(6, ""));
			hostList.put(HOST3, new Pair<Integer, String>(6, ""));
		}

		/**
		 * toArray copies the keys into a new array, so changing the result does not touch
		 * hostList.
		 */
		public static String[] getHostList() {
			return hostList.keySet().toArray(new String[0]);
		}

		/**
		 * Returns null for a host that is not a key of hostList.
		 */
		public static Pair<Integer, String> getHostAttribute(String host) {
			return hostList.get(host);
		}

	}

	/**
	 * 数据持久化/存储
	 * 
	 */
	public static final class Persistence {

		/**
		 * 存储的文件名
		 */
		public static final String DATA_PREFERENCE = "valrovan";
		/**
		 * 数据库存储名
		 */
		public static final String DATA_BASE="valrovan.db";
		/**
		 * 设备ID
		 */
		public static final String DATA_PREFERENCE_DEVICE_ID = "deviceId";

		/**
		 * 错误信息日志
		 */
		public static final String PREFERENCE_ERROR_FILE = "error_log";
		
		//应用自身存储中的数据库目录名
		public static final String CACHE_FOLDER="valrovan";
	}

}
