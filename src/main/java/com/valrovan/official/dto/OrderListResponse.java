package com.valrovan.official.dto;

/**
 * 旧版订单列表返回结果
 */
public class OrderListResponse extends BaseResponse {
}
