package com.valrovan.official.dto;

/**
 * 服务器返回结果的公共部分：ret 为 0 且 msg 非空时表示成功
 */
public class BaseResponse {
	public int ret;
	public String msg;
}
