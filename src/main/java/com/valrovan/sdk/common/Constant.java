/*
 * Shared configuration for the fusion SDK. It holds a debug switch, the SDK version string sent
 * with login requests, an ordered host list with per-host attributes, relative API paths, and
 * names for the cache folder and the error-log preferences.
 */
package com.valrovan.sdk.common;

import android.util.Pair;

import java.util.LinkedHashMap;

public class Constant {
	/**
	 * Public and not final, so any code can change it at run time.
	 */
	public static boolean DEBUG = true;

	/**
	 * Not final either; getLoginRequest sends its current value as the version.
	 */
	public static String SDK_VERSION = "1.1";

	public final static class Api{

		private final static String HOST1 = "https://api1.gamesdk.example";
		private final static String HOST2 = "http://203.0.113.10";
		private final static String HOST3 = "https://api3.gamesdk.example";
		private final static String HOST4 = "http://203.0.113.20";

		public final static String HOST5 = "https://api5.gamesdk.example";

		/* 域名切换列表 */
		private static LinkedHashMap<String, Pair<Integer,String>> hostList;

		static {

			// LinkedHashMap keeps insertion order, so getHostList returns the hosts in the order
			// they are put below.
			hostList = new LinkedHashMap<>();

			// Each host maps to a pair of an integer and a string, read back through
			// getHostAttribute.
			hostList.put(HOST1, new Pair<Integer, String>(15,""));
			hostList.put(HOST2, new Pair<Integer, String>(15, "api1.gamesdk.example"));
			hostList.put(HOST3, new Pair<Integer, String>(15, ""));
			hostList.put(HOST4, new Pair<Integer, String>(15, "api3.gamesdk.example"));

		}

		/**
		 * @return 返回切换列表的域名
         */
		public static String[] getHostList(){
			// Returns a new array of the keys, and HOST5 is not among them.
			return hostList.keySet().toArray(new String[]{});
		}

		/**
		 * 获取域名属性
         */
		public static Pair<Integer,String> getHostAttribute(String host){
			// Returns null for a host that is not in the list.
			return hostList.get(host);
		}

		/**
		 * SDK初始化配置
		 */
		public final static String INIT = "/sdk/app/initialize";

		/**
		 * 获取 login_token 跟 union_uid
		 */
		public final static String LOGIN = "/sdk/user/login";

		/**
		 * 下单
		 */
		public final static String ORDER = "/sdk/pay/request";

		/**
		 * 验证用户是否在线
		 */
		public final static String CHECK_LOGIN = "/sdk/user/check";

		/**
		 * 验证订单是否支付成功
		 */
		public final static String CHECK_PAY = "/sdk/pay/check";

		/**
		 * 获取最新的SDK版本
		 */
		public final static String CHECK_UPDATE = "/sdk/check/update";

		/**
		 * 获取当前版本对比下一版本的差异信息
		 */
		public final static String CHECK_UPDATE_DIFF = "/sdk/check/diff";

		public final static String ONLINE_UPLOAD = "/sdk/user/online";

		/**
		 * YSDK支付回调
		 */
		public final static String YSDK_PAY_NOTIFY = "/sdk/ysdk/notify";

		public final static String COLLECT_ROLE = "/sdk/role/collect";

		/**
		 * 上报bug
		 */
		public static final String REPORT_BUG = "/sdk/report/bug";

		/**
		 * 重定向URL
		 */
		public static final String REDIRECT_URL = "/sdk/user/redirect";
	}

	public final static class Persistence{

		public final static String CACHE_FOLDER = "valrovan";
		public final static String PREFERENCE_ERROR_FILE = "fusion_error_log";
		public final static String PREFERENCE_ERROR_KEY = "fusion_error_msg";
	}
}
