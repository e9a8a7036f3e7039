/*
 * Status fields that every response shares; subclasses add their own data.
 */
package com.valrovan.sdk.dto;

/**
 * 服务器返回：{"ret":0,"msg":"...","data":{...}}
 */
public class BaseResponse {
	public int ret;
	public String msg;
}
