package com.zalbezo.gp.listener;

public interface OnLoginListener {

    /** The Eyou uid of the account signed in. */
    void onLoginSuccessful(String uid);

    void onLoginFailed(String msg);
}
