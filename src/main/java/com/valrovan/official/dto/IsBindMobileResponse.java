package com.valrovan.official.dto;

/**
 * 旧版是否绑定手机返回结果
 */
public class IsBindMobileResponse extends BaseResponse {
}
