/*
 * Adapts the Eyou Google Pay listener to the game's charge listener: success passes the order id
 * through, failure reports code -204 with the message, and a null listener drops both.
 */
package com.valrovan.sdk.channel;

import com.zalbezo.gp.listener.OnGooglePayListener;
import com.valrovan.sdk.open.CallbackHandler;

/**
 * Eyou 支付结果转给游戏的充值回调
 */
class EyouPayCallback implements OnGooglePayListener {

    final CallbackHandler.OnChargeListener listener;

    EyouPayCallback(CallbackHandler.OnChargeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPaySuccessful(String coOrderId) {
        if (listener != null) {
            listener.onSuccess(coOrderId);
        }
    }

    @Override
    public void onPayFailed(String msg) {
        if (listener != null) {
            listener.onFailure(-204, msg);
        }
    }
}
