/*
 * Login bridge bound to EyouPlatform. Success stores the token on the platform and then starts its
 * login; failure reports code -202 with the channel's message.
 */
package com.valrovan.sdk.channel;

import android.app.Activity;

import com.zalbezo.gp.listener.OnLoginListener;
import com.valrovan.sdk.open.CallbackHandler;

class EyouLoginCallback implements OnLoginListener {

    final EyouPlatform platform;
    final Activity activity;

    EyouLoginCallback(EyouPlatform platform, Activity activity) {
        this.platform = platform;
        this.activity = activity;
    }

    @Override
    public void onLoginSuccessful(String userToken) {

        // Set before login so role, pay and extra calls can pass this token.
        platform.loginToken = userToken;
        platform.login(activity, userToken);
    }

    @Override
    public void onLoginFailed(String errorString) {
        CallbackHandler.onLoginFailure(-202, errorString);
    }
}
