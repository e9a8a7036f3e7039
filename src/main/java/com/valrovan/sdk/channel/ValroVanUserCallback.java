/*
 * Routes official-SDK user events to the game's callbacks: login failures and logout go straight
 * through, while a login success goes to the platform's own login once initialization has
 * completed.
 */
package com.valrovan.sdk.channel;

import android.app.Activity;

import com.valrovan.official.open.CallbackHelper;
import com.valrovan.sdk.base.AppConfig;
import com.valrovan.sdk.open.CallbackHandler;

/**
 * 官方sdk登录成功后再到融合服务器登录；没有融合初始化（非融合包）时直接回调游戏
 */
class ValroVanUserCallback implements CallbackHelper.OnUserListener {

    final ValroVanPlatform platform;
    final Activity activity;

    ValroVanUserCallback(ValroVanPlatform platform, Activity activity) {
        this.platform = platform;
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(String account, String uid, String token) {
        // Without an init result, the official account, uid and token become the game's login
        // result as they are.
        if (!AppConfig.isInitialized()) {
            CallbackHandler.onLoginSuccess(account, uid, token);
        } else {
            platform.login(activity, account, uid, token);
        }
    }

    @Override
    public void onLoginFailure(int code, String message) {
        CallbackHandler.onLoginFailure(code, message);
    }

    @Override
    public void onLogout() {
        CallbackHandler.onLogoutSuccess();
    }
}
