/*
 * Subtype of NotInitException2 built from an error code only, with no message or cause of its own.
 */
package com.valrovan.official.exception;

import com.valrovan.official.error.NotInitException2;

/***
 * 未初始化SDK时调用接口返回异常
 */
public class NotInitException extends NotInitException2 {
	private static final long serialVersionUID = -2286416853902781174L;

	public NotInitException(int errorCode) {
		super(errorCode);
	}
}
