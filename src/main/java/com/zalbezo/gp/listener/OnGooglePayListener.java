package com.zalbezo.gp.listener;

public interface OnGooglePayListener {

    /** Google Play has taken the payment for the order (the Eyou order id). */
    void onPaySuccessful(String coOrderId);

    void onPayFailed(String msg);
}
