/*
 * Static forwarders: debug goes to LogUtil.d and log goes to LogUtil.i, with tag and message
 * unchanged.
 */
package com.valrovan.official.util2;

import com.valrovan.official.util.LogUtil;

/**
 * 日志输出（同 LogUtil）
 */
public class Logger {

	public static void debug(String tag, String msg) {
		LogUtil.d(tag, msg);
	}

	public static void log(String tag, String msg) {
		LogUtil.i(tag, msg);
	}
}
