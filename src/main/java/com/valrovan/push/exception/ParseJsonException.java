/*
 * Marks a failure to parse JSON, with the same error code, message and optional cause that its
 * base class holds.
 */
package com.valrovan.push.exception;

public class ParseJsonException extends ValroVanPushException {

	private static final long serialVersionUID = -400296763676399103L;


	public ParseJsonException(int errorCode, String errorMessage) {
		super(errorCode, errorMessage);
	}
	
	public ParseJsonException(int errorCode, String errorMessage, Throwable throwable) {
		super(errorCode, errorMessage, throwable);
	}
	
	public ParseJsonException(int errorCode, String errorMessage, String url, Throwable throwable) {
		super(errorCode, errorMessage, url, throwable);
	}

	/**
	 * Shows only the code and message, leaving out the stored stack text.
	 */
	public String toString() {
        return "errorCode:" + mErrorCode
                + "\nerrorMessage:" + getMessage();
    }
}
