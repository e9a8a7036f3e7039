package com.valrovan.push.dto;

/**
 * Common part of every reply: ret 0 with a message is success, any other ret is the error code.
 */
public class BaseResponse {

	public int ret;
	public String msg;
}
