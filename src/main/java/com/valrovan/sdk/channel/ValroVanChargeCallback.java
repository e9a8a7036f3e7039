/*
 * Forwards official-SDK charge results to the game's charge listener, turning a PayResult into its
 * pay identifier on success and passing the failure code and message unchanged; nothing happens
 * when the listener is null.
 */
package com.valrovan.sdk.channel;

import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.PayResult;
import com.valrovan.sdk.open.CallbackHandler;

class ValroVanChargeCallback implements CallbackHelper.OnChargeListener {

    final CallbackHandler.OnChargeListener listener;

    /**
     * The platform argument is not stored.
     */
    ValroVanChargeCallback(ValroVanPlatform platform, CallbackHandler.OnChargeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(PayResult result) {
        if (listener != null) {
            listener.onSuccess(result.getPayIdentify());
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        if (listener != null) {
            listener.onFailure(errorCode, errorMessage);
        }
    }
}
