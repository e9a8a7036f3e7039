/*
 * Forwards the official SDK's init outcome to the fusion init listener, passing the error code and
 * message unchanged on failure. A null listener drops both success and failure.
 */
package com.valrovan.sdk.channel;

import com.valrovan.official.open.CallbackHelper;
import com.valrovan.sdk.open.CallbackHandler;

class ValroVanInitCallback implements CallbackHelper.OnInitListener {

    final ValroVanPlatform platform;
    final CallbackHandler.OnInitListener listener;

    ValroVanInitCallback(ValroVanPlatform platform, CallbackHandler.OnInitListener listener) {
        this.platform = platform;
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        if (listener != null) {
            listener.onFailure(errorCode, errorMessage);
        }
    }
}
