/*
 * Bridges the official SDK's exit callback to the fusion exit listener, forwarding game-exit and
 * channel-exit events one to one. With a null listener both events are dropped.
 */
package com.valrovan.sdk.channel;

import com.valrovan.official.open.CallbackHelper;
import com.valrovan.sdk.open.CallbackHandler;

class ValroVanExitCallback implements CallbackHelper.OnExitListener {

    final ValroVanPlatform platform;
    final CallbackHandler.OnExitListener listener;

    ValroVanExitCallback(ValroVanPlatform platform, CallbackHandler.OnExitListener listener) {
        this.platform = platform;
        this.listener = listener;
    }

    @Override
    public void onGameExit() {
        if (listener != null) {
            listener.onGameExit();
        }
    }

    @Override
    public void onChannelExit() {
        if (listener != null) {
            listener.onChannelExit();
        }
    }
}
