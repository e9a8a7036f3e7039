package com.zalbezo.gp.listener;

import com.zalbezo.gp.EyouGmPay;

public interface OnInitListener {

    /** Hands over the Google Play payment once the SDK is set up. */
    void initGooglePay(EyouGmPay eyouGmPay);
}
