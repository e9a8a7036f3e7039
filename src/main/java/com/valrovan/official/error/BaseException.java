/*
 * Base exception that carries an integer error code next to the message. The constructors that
 * take a cause turn its stack trace into text and log a one-line summary. When SdkGlobals reports
 * a logged-in session whose init result has is_all_log set, they also send the summary to
 * ReportManager with the current time in milliseconds and the device code. The two-argument
 * constructor does neither.
 */
package com.valrovan.official.error;

import com.valrovan.official.core.ReportManager;
import com.valrovan.official.common2.SdkGlobals;
import com.valrovan.official.util2.DeviceInfo;
import com.valrovan.official.util2.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

public class BaseException extends Exception {
	private static final long serialVersionUID = 7464984620424861154L;
	protected int errorCode;
	private static final String TAG = BaseException.class.getSimpleName();
	/**
	 * Formatted stack trace of the cause; stays empty for the two-argument constructor.
	 */
	protected String stackTrace = "";

	public BaseException(int errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
	}

	public BaseException(int errorCode, String errorMessage, Throwable cause) {
		// Only the message goes to super, so getCause() returns null and the cause survives only
		// as text in stackTrace.
		super(errorMessage);
		this.errorCode = errorCode;

		// cause must not be null, because formatStackTrace calls printStackTrace on it.
		stackTrace = formatStackTrace(cause);
		StringBuilder sb = new StringBuilder();
		sb.append("errorCode:");
		sb.append(errorCode);
		sb.append(", ");
		sb.append(errorMessage);
		sb.append(", ");
		sb.append(stackTrace);
		Logger.log(TAG, sb.toString());
		if(SdkGlobals.isLoggedIn()&&SdkGlobals.initResult.is_all_log)//如果认为所有错误信息都需要打印，则打印信息
		{
			ReportManager.getInstance().reportError(SdkGlobals.context, sb.toString(), System.currentTimeMillis() + "", DeviceInfo.getDeviceCode(SdkGlobals.context) + "", false);
		}

	}

	public BaseException(int errorCode, String errorMessage, String loginCase, Throwable cause) {
		super(errorMessage);
		this.errorCode = errorCode;

		stackTrace = formatStackTrace(cause);
		StringBuilder sb = new StringBuilder();
		sb.append("errorCode:");
		sb.append(errorCode);
		sb.append(", ");
		sb.append(errorMessage);
		sb.append(", ");
		// loginCase sits between the message and the trace, e.g. errorCode:5, msg, case, trace.
		sb.append(loginCase);
		sb.append(", ");
		sb.append(stackTrace);
		Logger.log(TAG, sb.toString());
		if(SdkGlobals.isLoggedIn()&&SdkGlobals.initResult.is_all_log)//如果认为所有错误信息都需要打印，则打印信息
		{
			ReportManager.getInstance().reportError(SdkGlobals.context, sb.toString(), System.currentTimeMillis() + "", DeviceInfo.getDeviceCode(SdkGlobals.context) + "", false);
		}

	}
	
	public int getErrorCode() {
		return errorCode;
	}
	
	@Override
	public String toString() {
		return "errorCode:" + errorCode + "\n" + "errorMessage:" + getMessage();
	}

	public String formatStackTrace(Throwable throwable) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		throwable.printStackTrace(pw);
		return sw.toString();
	}
}
