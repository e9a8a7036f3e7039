/*
 * Base exception carrying an integer error code. The constructors that take a cause turn its stack
 * trace into text and log it with the code and message. When the SDK is initialized with full
 * logging on, they also pass the text to ErrorLogReporter to store with the current time and
 * network type. Subclasses get this side effect whenever they are built with a cause.
 */
package com.valrovan.sdk.error;

import com.valrovan.sdk.base.AppConfig;
import com.valrovan.sdk.update.ErrorLogReporter;
import com.valrovan.sdk.util.BitmapUtil;
import com.valrovan.sdk.util.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkException extends Exception {

	private static final long serialVersionUID = 7464984620424861154L;

	private static final String TAG = SdkException.class.getSimpleName();
	protected int errorCode;

	/**
	 * Stays empty for the two-argument constructor; the other constructors fill it with the
	 * cause's printed trace.
	 */
	protected String stackTrace = "";

	public SdkException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	/**
	 * Logs the error and, when full logging is enabled, stores it for later reporting.
	 * Errors with code -103 are only stored for the listed request urls.
	 */
	public SdkException(int errorCode, String message, String url, Throwable t) {
		super(message);
		this.errorCode = errorCode;

		// t must not be null, since stackTraceToString calls printStackTrace on it.
		stackTrace = stackTraceToString(t);
		String error = "errorCode:" + errorCode + ", " + message + ", " + url
				+ ", " + stackTrace;
		Logger.error(TAG, error);

		// initResult is only read once isInitialized has returned true, because the first test
		// short-circuits.
		if (!AppConfig.isInitialized() || !AppConfig.initResult.isAllLog()) {
			return;
		}
		// For code -103 the url must not be null. Only urls containing one of the four paths are
		// stored, so ".../sdk/user/login?a=1" is stored while ".../sdk/other" is only logged.
		if (errorCode == -103) {
			if (!url.contains("/sdk/app/initialize")
					&& !url.contains("/sdk/user/login")
					&& !url.contains("/sdk/pay/request")
					&& !url.contains("/sdk/ysdk/notify")) {

				return;
			}
		}

		// The millisecond time string becomes the record's key in the log store.
		ErrorLogReporter.getInstance().logError(
				AppConfig.context
				, error
				, String.valueOf(System.currentTimeMillis())
				, String.valueOf(BitmapUtil.getNetworkType(AppConfig.context))
				);
	}

	public SdkException(int errorCode, String message, Throwable t) {
		super(message);
		this.errorCode = errorCode;

		stackTrace = stackTraceToString(t);
		String error = "errorCode:" + errorCode + ", " + message + ", "
				+ stackTrace;
		Logger.error(TAG, error);

		if (!AppConfig.isInitialized() || !AppConfig.initResult.isAllLog()) {
			return;
		}
		ErrorLogReporter.getInstance().logError(
				AppConfig.context
				, error
				, String.valueOf(System.currentTimeMillis())
				, String.valueOf(BitmapUtil.getNetworkType(AppConfig.context))
				);
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("errorCode:").append(errorCode).append("\n");
		sb.append("errorMessage:").append(getMessage());
		return sb.toString();
	}

	/**
	 * Writes the full trace of ex, including its causes, into an in-memory buffer and returns it.
	 */
	public String stackTraceToString(Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		return sw.toString();
	}
}
