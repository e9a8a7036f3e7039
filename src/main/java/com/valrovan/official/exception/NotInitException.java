package com.valrovan.official.exception;

/***
 * 未初始化SDK时调用接口返回异常
 */
public class NotInitException extends ValroVanException {
	private static final long serialVersionUID = -2286416853902781174L;

	public NotInitException(int errorCode) {
		super(errorCode, "请先初始化sdk");
	}
}
