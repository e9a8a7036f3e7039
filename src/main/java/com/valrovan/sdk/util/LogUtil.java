/*
 * Adds the short name i, which logs at info level through Logger.log.
 */
package com.valrovan.sdk.util;

/**
 * 旧接口，同 Logger
 */
public class LogUtil extends Logger {

	public static void i(String tag, String msg) {
		log(tag, msg);
	}
}
