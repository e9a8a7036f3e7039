/*
 * Error-code exception that always takes a login case and a cause, so BaseException logs every
 * instance and may report it.
 */
package com.valrovan.official.error;

public class DetailedException extends BaseException {
	private static final long serialVersionUID = -400296763676399103L;

	public DetailedException(int errorCode, String errorMessage, String loginCase, Throwable cause) {
		super(errorCode, errorMessage,loginCase, cause);
	}

	@Override
	public String toString() {
		return "errorCode:" + errorCode + "\n" + "errorMessage:" + getMessage();
	}
}
