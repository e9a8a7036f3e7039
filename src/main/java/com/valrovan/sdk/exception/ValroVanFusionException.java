/*
 * Carries an integer error code with the message and, when built with a cause, keeps that cause's
 * printed stack trace as text. The constructors that take a cause also log one combined line. Once
 * FusionSdkContext reports a successful init with all-log enabled, they pass that line, the
 * current time in milliseconds and the network type to CollectInfoManager.saveBugInfo. The
 * two-argument constructor does neither.
 */
package com.valrovan.sdk.exception;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.logic.CollectInfoManager;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class ValroVanFusionException extends Exception {

	private static final long serialVersionUID = 7464984620424861154L;

	private static final String TAG = ValroVanFusionException.class.getSimpleName();

	/**
	 * Stays "" for the two-argument constructor, so getStackTraceMsg() returns an empty string in
	 * that case.
	 */
	protected String mStackTraceMsg = "";

	protected int mErrorCode;
	
	
	public ValroVanFusionException(int errorCode, String errorMsg) {
		super(errorMsg);
		mErrorCode = errorCode;
	}

	/**
	 * extraInfo is only joined into the logged line and, for code -103, searched with contains; it
	 * must be non-null when the code is -103 and all-log collection is on.
	 */
	public ValroVanFusionException(int errorCode, String errorMsg, String extraInfo, 
			Throwable cause) {
		super(errorMsg);
		mErrorCode = errorCode;
		mStackTraceMsg = getStackTraceMsg(cause);
		
		// Example: code -101, message "timeout", extra "x" gives "errorCode:-101, timeout, x, "
		// followed by the full trace text.
		String error = "errorCode:" + errorCode + ", " + errorMsg + ", " + extraInfo + ", " + mStackTraceMsg;
		LogUtil.i(TAG, error);

		if (FusionSdkContext.isInitSucc()) {
			if (FusionSdkContext.initResult.isAllLog()) {
				// -103 errors are only recorded when the extra info covers all of these request paths
				if (mErrorCode != -103 
						|| (extraInfo.contains("/sdk/app/initialize") && extraInfo.contains("/sdk/user/login") 
								&& extraInfo.contains("/sdk/pay/request") && extraInfo.contains("/sdk/ysdk/notify"))) {
					CollectInfoManager.getInstance().saveBugInfo(FusionSdkContext.initContext, error, 
							String.valueOf(System.currentTimeMillis()), String.valueOf(AndroidUtil.getNetWorkType(FusionSdkContext.initContext)));
				}
			}
		}
	}

	public ValroVanFusionException(int errorCode, String errorMsg, Throwable cause) {
		super(errorMsg);
		mErrorCode = errorCode;
		mStackTraceMsg = getStackTraceMsg(cause);
		
		String error = "errorCode:" + errorCode + ", " + errorMsg + ", " + mStackTraceMsg;
		LogUtil.i(TAG, error);
		
		if (FusionSdkContext.isInitSucc()) {
			if (FusionSdkContext.initResult.isAllLog()) {
				CollectInfoManager.getInstance().saveBugInfo(FusionSdkContext.initContext, error, 
						String.valueOf(System.currentTimeMillis()), String.valueOf(AndroidUtil.getNetWorkType(FusionSdkContext.initContext)));
			}
		}
	}
	
	/**
	 * 获取异常码
	 * @return errocode
	 */
	public int getErrorCode() {
		return mErrorCode;
	}
	
	/**
	 * 获取错误堆栈信息
	 */
	public String getStackTraceMsg() {
		return mStackTraceMsg;
	}
	
	@Override
	public String toString() {
		// Leaves out the stack trace and any extra info; only the code and the message appear, on
		// two lines.
		return "errorCode:" + mErrorCode + "\nerrorMessage:" + getMessage();
	}
	
	/**
	 * Prints the whole trace of cause, including its own causes, into an in-memory writer and
	 * returns the text; cause must be non-null.
	 */
	public String getStackTraceMsg(Throwable cause) {
		Writer result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result);
		cause.printStackTrace(printWriter);
		return result.toString();
	}
	
	
}
