/*
 * Holds the game's user listener and charge listener in static fields and forwards SDK events to
 * them. Api and other SDK code call the static on* methods. Each method does nothing while its
 * listener is null, so events fired before setOnUserListener, or before the first charge, are
 * dropped. The game sets the user listener through setOnUserListener, while Api replaces the
 * charge listener on every charge.
 */
package com.valrovan.official.open;

import com.valrovan.official.vo.PayResult;

/**
 * SDK 回调帮助类
 * 
 */
public class CallbackHelper {
    /**
     * Shared by all callers. A later setOnUserListener replaces the earlier listener, and the
     * earlier one gets no further events.
     */
    private static OnUserListener onUserListener;
    private static OnChargeListener onChargeListener;

    /**
     * 游戏退出回调。
     */
    public static interface OnExitListener {
        /**
         * 游戏自己的退出回调
         */
        void onGameExit();

        /**
         * 渠道的退出回调
         */
        void onChannelExit();
    }

    /**
     * 初始化回调
     */
    public static interface OnInitListener {
        /**
         * Api.valroVanInit calls onSuccess when InitManager completes, and onFailure with the
         * BaseException's code and message.
         */
        void onSuccess();

        void onFailure(int errorCode, String errorMsg);
    }


    /**
     * 支付回调
     */
    public static interface OnChargeListener {
        /**
         * 支付成功
         */
        void onSuccess(PayResult result);

        /**
         * 支付失败
         */
        void onFailure(int errorCode, String errorMsg);
    }

    /**
     * Api.valroVanCharge calls this on every charge, so results go to the listener of the latest
     * charge.
     */
    protected static void setOnChargeListener(OnChargeListener onChargeListener) {
        CallbackHelper.onChargeListener = onChargeListener;
    }
    
    public static void onChargeSuccess(PayResult result) {
        if (onChargeListener != null) {
            onChargeListener.onSuccess(result);
        }
    } 
    
    public static void onChargeFailure(int error, String message) {
        if (onChargeListener != null) {
            onChargeListener.onFailure(error, message);
        }
    }
    
    public static interface OnUserListener {
        /**
         * 登录成功
         * 
         * @param token 用户 token 参数
         */
        void onLoginSuccess(String account, String uid, String token);

        /**
         * 登录失败
         * 
         * @param code 错误码
         * @param message 错误提示信息
         */
        void onLoginFailure(int code, String message);

        /**
         * 注销登录
         */
        void onLogout();
    }

    /**
     * Api calls this only from the direct auto login path. It passes account, union uid and login
     * token from the returned UserBean.
     */
    public static void onLoginSuccess(String account, String uid, String token) {
        if (onUserListener != null) {
            onUserListener.onLoginSuccess(account, uid, token);
        }
    }

    public static void onLoginFailure(int error, String message) {
        if (onUserListener != null) {
            onUserListener.onLoginFailure(error, message);
        }
    }

    public static void onLogoutSuccess() {
        if (onUserListener != null) {
            onUserListener.onLogout();
        }
    }

    /**
     * Should be set before valroVanLogin, or login results and notices are lost.
     */
    public static void setOnUserListener(OnUserListener onUserListener) {
        CallbackHelper.onUserListener = onUserListener;
    }
}
