/*
 * Server request error that forwards all three BaseException constructor forms, so only instances
 * built with a cause are logged and possibly reported; toString shows just the code and message.
 */
package com.valrovan.official.error;

/***
 * 请求服务器时返回异常
 */
public class ServerException extends BaseException {
	private static final long serialVersionUID = -4677002177777447479L;

	public ServerException(int errorCode, String errorMessage) {
		super(errorCode, errorMessage);
	}

	public ServerException(int errorCode, String errorMessage, Throwable cause) {
		super(errorCode, errorMessage, cause);
	}

	public ServerException(int errorCode, String errorMessage, String loginCase, Throwable cause) {
		super(errorCode, errorMessage, loginCase, cause);
	}
	
	@Override
	public String toString() {
		return "errorCode:" + errorCode + "\n" + "errorMessage:" + getMessage();
	}
}
