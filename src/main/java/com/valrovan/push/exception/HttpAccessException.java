/*
 * Marks a failure while talking to the server, with an error code, a message and an optional
 * cause; BaseRequest raises it with code -302 when the request data can't be built.
 */
package com.valrovan.push.exception;

public class HttpAccessException extends ValroVanPushException {

	private static final long serialVersionUID = -4677002177777447479L;


	public HttpAccessException(int errorCode, String errorMessage) {
		super(errorCode, errorMessage);
	}
	
	public HttpAccessException(int errorCode, String errorMessage, Throwable throwable) {
		super(errorCode, errorMessage, throwable);
	}
	
	public HttpAccessException(int errorCode, String errorMessage, String url, Throwable throwable) {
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
