/*
 * Counts down the resend wait after a phone-bind code is sent. It reports whole seconds left, and
 * then the end, to the phone-bind view through the callback's presenter.
 */
package com.valrovan.official.contract.impl2;

import android.os.CountDownTimer;

class PhoneBindCountdownTimer extends CountDownTimer {
    final PhoneBindSmsCallback callback;

    PhoneBindCountdownTimer(PhoneBindSmsCallback callback, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The cast applies before the division; for example, 59998 ms becomes 59.
        callback.presenter.view.onBindCountdownTick((int) millisUntilFinished / 1000);
    }

    @Override
    public void onFinish() {
        callback.presenter.view.onBindCountdownFinish();
    }
}
