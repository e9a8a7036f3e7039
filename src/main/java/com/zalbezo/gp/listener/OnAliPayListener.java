package com.zalbezo.gp.listener;

import com.zalbezo.gp.model.PayParam;

public interface OnAliPayListener {

    /** The payer chose Alipay in the pay dialog; the game takes the payment from here. */
    void onAliPay(PayParam payParam);
}
