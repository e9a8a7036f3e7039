/*
 * Takes the Google-channel login result from the channel SDK. On success the token is kept on the
 * platform and passed to its login; on failure code -202 is reported.
 */
package com.valrovan.sdk.channel;

import android.app.Activity;

import com.zalbezo.gp.listener.OnLoginListener;
import com.valrovan.sdk.open.CallbackHandler;

class EyouGoogleLoginCallback implements OnLoginListener {

    final EyouGooglePlatform platform;
    final Activity activity;

    EyouGoogleLoginCallback(EyouGooglePlatform platform, Activity activity) {
        this.platform = platform;
        this.activity = activity;
    }

    @Override
    public void onLoginSuccessful(String userToken) {
        // Stored first, so later role, payment and gift calls on the platform can pass this token.
        platform.loginToken = userToken;
        platform.login(activity, userToken);
    }

    @Override
    public void onLoginFailed(String errorString) {
        CallbackHandler.onLoginFailure(-202, errorString);
    }
}
