/*
 * Static relay from the SDK to the game. The game registers at most one user listener and one
 * compat listener. SDK code calls the static on* and compatCallback methods, which forward to
 * whichever listener is set. Registering again replaces the earlier listener.
 */
package com.valrovan.sdk.open;

import org.json.JSONObject;

/**
 * 融合sdk回调给游戏的接口
 */
public class CallbackHandler {

    /**
     * Static, so it outlives any activity that set it and stays until setOnUserListener replaces
     * it.
     */
    private static OnUserListener sUserListener;
    private static OnCompatListener sCompatListener;

    public interface OnInitListener {
        void onSuccess();

        void onFailure(int errorCode, String msg);
    }

    public interface OnUserListener {
        void onLoginSuccess(String account, String uid, String token);

        void onLoginFailure(int errorCode, String msg);

        void onLogout();
    }

    public interface OnChargeListener {
        /**
         * @param info 支付结果说明
         */
        void onSuccess(String info);

        void onFailure(int errorCode, String msg);
    }

    public interface OnExitListener {
        void onGameExit();

        void onChannelExit();
    }

    /**
     * 渠道的扩展回调
     */
    public interface OnCompatListener {
        void onCallback(String channel, String listener, String method, JSONObject params);
    }

    public static void setOnUserListener(OnUserListener listener) {
        sUserListener = listener;
    }

    public static void setOnCompatListener(OnCompatListener listener) {
        sCompatListener = listener;
    }

    public static void onLoginSuccess(String account, String uid, String token) {
        // With no listener set, the event is dropped, not queued, so a listener registered later
        // never sees it.
        if (sUserListener != null) {
            sUserListener.onLoginSuccess(account, uid, token);
        }
    }

    public static void onLoginFailure(int errorCode, String msg) {
        if (sUserListener != null) {
            sUserListener.onLoginFailure(errorCode, msg);
        }
    }

    public static void onLogoutSuccess() {
        if (sUserListener != null) {
            sUserListener.onLogout();
        }
    }

    /**
     * channel, listener and method pass through as plain strings, and params as the same
     * JSONObject, with nothing checked here.
     */
    public static void compatCallback(String channel, String listener, String method, JSONObject params) {
        if (sCompatListener != null) {
            sCompatListener.onCallback(channel, listener, method, params);
        }
    }
}
