/*
 * Handles the init response for InitManager.init by parsing it into an InitResult, storing that in
 * AppConfig.initResult, forwarding it to the caller and then starting follow-up work. Start and
 * error events pass through unchanged, each skipped when the caller's callback is null.
 */
package com.valrovan.sdk.update;

import android.content.Context;

import com.valrovan.sdk.base.AppConfig;
import com.valrovan.sdk.base.Callback2;
import com.valrovan.sdk.dto.InitResponse;
import com.valrovan.sdk.error.SdkException;
import com.valrovan.sdk.vo.InitResult;

class InitSuccessCallback implements Callback2<InitResponse> {
    final InitManager initManager;
    final Callback2<InitResult> callback;
    final Context context;

    InitSuccessCallback(InitManager initManager, Callback2<InitResult> callback, Context context) {
        this.initManager = initManager;
        this.callback = callback;
        this.context = context;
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
     * The stored-error report and the update check run after the caller's onComplete returns, and
     * they run even when the callback is null. An error response triggers neither.
     */
    public void handleResponse(InitResponse response) {
        InitResult initResult = InitResult.parse(response);
        AppConfig.initResult = initResult;

        if (callback != null) {
            callback.onComplete(initResult);
        }

        ErrorLogReporter.getInstance().reportStoredErrors(context);
        UpdateManager.getInstance().checkUpdate(context);

    }

    @Override
    public void onError(SdkException throwable) {
        if (callback != null) {
            callback.onError(throwable);
        }
    }
}
