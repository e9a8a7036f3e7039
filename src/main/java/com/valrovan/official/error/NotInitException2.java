/*
 * Fixed-message exception for calls made before init; it never logs.
 */
package com.valrovan.official.error;

/***
 * 未初始化SDK时调用接口返回异常
 */
public class NotInitException2 extends BaseException {
	private static final long serialVersionUID = 3034036616392827190L;

	public NotInitException2(int errorCode) {
		super(errorCode, "请先初始化sdk");
	}
}
