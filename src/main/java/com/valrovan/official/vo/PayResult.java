/*
 * Carries a finished charge to CallbackHelper: the amount in the unit the payer used, and a
 * channel tag that AliPayHelper sets to "alipay".
 */
package com.valrovan.official.vo;

/**
 * 充值结果：金额（分）与支付渠道标识
 */
public class PayResult {

	private long amount;
	private String payIdentify;

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public String getPayIdentify() {
		return payIdentify;
	}

	public void setPayIdentify(String payIdentify) {
		this.payIdentify = payIdentify;
	}
}
