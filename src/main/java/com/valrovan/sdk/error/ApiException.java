/*
 * Exception for API-level failures; each constructor hands its arguments unchanged to
 * SdkException, so the ones taking a cause also log the error and may store it for reporting.
 */
package com.valrovan.sdk.error;

public class ApiException extends SdkException {

	private static final long serialVersionUID = -4677002177777447479L;

	public ApiException(int errorCode, String message) {
		super(errorCode, message);
	}

	public ApiException(int errorCode, String message, Throwable t) {
		super(errorCode, message, t);
	}

	public ApiException(int errorCode, String message, String url, Throwable t) {
		super(errorCode, message, url, t);
	}

	/**
	 * Prints the code and the message on two lines and leaves out the stored stack trace.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("errorCode:").append(errorCode).append("\n");
		sb.append("errorMessage:").append(getMessage());
		return sb.toString();
	}
}
