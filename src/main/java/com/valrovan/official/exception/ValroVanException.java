/*
 * BaseException subtype built from an error code and a message, with no cause.
 */
package com.valrovan.official.exception;

import com.valrovan.official.error.BaseException;

/***
 * 旧版接口的异常
 */
public class ValroVanException extends BaseException {
	private static final long serialVersionUID = 5126482730119836532L;

	public ValroVanException(int errorCode, String errorMessage) {
		super(errorCode, errorMessage);
	}
}
