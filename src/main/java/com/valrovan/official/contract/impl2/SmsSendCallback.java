/*
 * Handles a sent verification SMS. It notifies the view and starts a 60-second countdown with
 * one-second ticks.
 */
package com.valrovan.official.contract.impl2;

import com.valrovan.official.callback.ApiCallback;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.error.BaseException;

class SmsSendCallback implements ApiCallback {
    final SmsCodePresenterImpl presenter;

    SmsSendCallback(SmsCodePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(Object o) {
        onSuccess((BaseResponse) o);
    }

    @Override
    public void onStart() {
    }

    public void onSuccess(BaseResponse response) {
        presenter.view.onCodeSent();
        // Each success starts its own timer, with 60000 ms in total and 1000 ms between ticks.
        new SmsCountdownTimer(this, 60000L, 1000L).start();
    }

    @Override
    public void onError(BaseException e) {
        presenter.view.showError(e.getMessage());
    }
}
