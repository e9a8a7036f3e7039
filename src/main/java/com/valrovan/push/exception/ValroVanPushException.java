/*
 * Base for this package's exceptions, holding an integer error code beside the message and, when a
 * cause is given, that cause's printed stack trace as text. Callers branch on getErrorCode, as
 * GetNotifyRunner does for code 44002.
 */
package com.valrovan.push.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ValroVanPushException extends Exception {

	private static final long serialVersionUID = 7464984620424861154L;
	
	private static final String TAG = ValroVanPushException.class.getSimpleName();
	
	/**
	 * Stays empty with the two-argument constructor, since no cause is given there.
	 */
	protected String mStackTraceMsg = "";
    protected int mErrorCode;
    
    public ValroVanPushException(int errorCode, String message, String url, Throwable throwable) {
        super(message);
        mErrorCode = errorCode;
        // The cause must not be null here, because getStackTraceMsg calls printStackTrace on it.
        mStackTraceMsg = getStackTraceMsg(throwable);
        
		StringBuilder sb = new StringBuilder();
		sb.append("errorCode:").append(mErrorCode).append(", ");
		sb.append(message).append(", ");
		sb.append(url).append(", ");
		sb.append(mStackTraceMsg);
	}

    public ValroVanPushException(int errorCode, String message, Throwable throwable) {
        super(message);
        mErrorCode = errorCode;
        mStackTraceMsg = getStackTraceMsg(throwable);
        
		StringBuilder sb = new StringBuilder();
		sb.append("errorCode:").append(mErrorCode).append(", ");
		sb.append(message).append(", ");
		sb.append(mStackTraceMsg);
	}
	
    public ValroVanPushException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }
	
    public int getErrorCode() {
		return mErrorCode;
	}
    
    public String getStackTraceMsg() {
		return mStackTraceMsg;
	}
    
    public String toString() {
        return "errorCode:" + mErrorCode
                + "\nerrorMessage:" + getMessage();
    }
    
	/**
	 * 获取异常的堆栈信息
	 */
	public String getStackTraceMsg(Throwable throwable) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// Writes the whole trace, causes included, into the StringWriter, whose buffer becomes the
		// returned string.
		throwable.printStackTrace(pw);
		return sw.toString();
	}
}
