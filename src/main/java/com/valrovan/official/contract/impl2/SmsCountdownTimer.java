package com.valrovan.official.contract.impl2;

import android.os.CountDownTimer;

class SmsCountdownTimer extends CountDownTimer {
    final SmsSendCallback callback;

    SmsCountdownTimer(SmsSendCallback callback, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.callback = callback;
    }

    @Override
    public void onTick(long l) {
        callback.presenter.view.onCountdownTick((int) l / 1000);
    }

    @Override
    public void onFinish() {
        callback.presenter.view.onCountdownFinish();
    }
}
