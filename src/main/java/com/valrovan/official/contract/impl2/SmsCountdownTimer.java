/*
 * Counts down the resend wait on the SMS code view, reporting whole seconds left and then the
 * finish through the callback's presenter.
 */
package com.valrovan.official.contract.impl2;

import android.os.CountDownTimer;

class SmsCountdownTimer extends CountDownTimer {
    final SmsSendCallback callback;

    SmsCountdownTimer(SmsSendCallback callback, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The cast binds first; for example, 45999 ms gives 45.
        callback.presenter.view.onCountdownTick((int) millisUntilFinished / 1000);
    }

    @Override
    public void onFinish() {
        callback.presenter.view.onCountdownFinish();
    }
}
