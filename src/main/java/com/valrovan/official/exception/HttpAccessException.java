/*
 * ServerException subtype that keeps an error code, a message and the underlying cause, all passed
 * straight to the parent.
 */
package com.valrovan.official.exception;

import com.valrovan.official.error.ServerException;

/***
 * 访问服务器或解析其返回结果时出现的异常
 */
public class HttpAccessException extends ServerException {
	private static final long serialVersionUID = 8306158845296237711L;

	public HttpAccessException(int errorCode, String errorMessage, Throwable cause) {
		super(errorCode, errorMessage, cause);
	}
}
