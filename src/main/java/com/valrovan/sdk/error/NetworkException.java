/*
 * Exception for network failures; it hands its arguments straight to SdkException and prints only
 * the code and message, like ApiException, so the four-argument form also logs and may store the
 * error.
 */
package com.valrovan.sdk.error;

public class NetworkException extends SdkException {

	private static final long serialVersionUID = -400296763676399103L;

	public NetworkException(int errorCode, String message) {
		super(errorCode, message);
	}

	public NetworkException(int errorCode, String message, String url,
			Throwable t) {
		super(errorCode, message, url, t);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("errorCode:").append(errorCode).append("\n");
		sb.append("errorMessage:").append(getMessage());
		return sb.toString();
	}
}
