/*
 * Adapts the network task's callback for an init response into the caller's InitResult callback.
 * The response is parsed, stored in AppConfig.initResult and then forwarded, while start and error
 * events pass straight through, each skipped when the caller's callback is null.
 */
package com.valrovan.sdk.update;

import com.valrovan.sdk.base.AppConfig;
import com.valrovan.sdk.base.Callback2;
import com.valrovan.sdk.dto.InitResponse;
import com.valrovan.sdk.error.SdkException;
import com.valrovan.sdk.vo.InitResult;

class InitCallback implements Callback2<InitResponse> {
    final InitManager initManager;
    final Callback2<InitResult> callback;

    InitCallback(InitManager initManager, Callback2<InitResult> callback) {
        this.initManager = initManager;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onComplete(InitResponse data) {
        handleResponse(data);
    }

    /**
     * The store happens before the caller is notified, so code run inside the caller's onComplete
     * already sees the new AppConfig.initResult.
     */
    public void handleResponse(InitResponse response) {
        InitResult initResult = InitResult.parse(response);
        AppConfig.initResult = initResult;
        if (callback != null) {
            callback.onComplete(initResult);
        }
    }

    @Override
    public void onError(SdkException throwable) {
        if (callback != null) {
            callback.onError(throwable);
        }
    }
}
