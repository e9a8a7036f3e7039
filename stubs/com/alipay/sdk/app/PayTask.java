// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which is not available here: only the
// members the official SDK calls. There is no Alipay app to pay with, so every payment ends unpaid,
// as a user who cancels: resultStatus 6001.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Called off the main thread with the signed order; answers in Alipay's result format. */
    public String pay(String orderInfo) {
        System.out.println("[alipay] pay " + orderInfo);
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
