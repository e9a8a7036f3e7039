package com.valrovan.official.dto;

/**
 * 旧版支付宝下单返回结果
 */
public class AliPayOrderResponse extends APOrderResponse {
}
