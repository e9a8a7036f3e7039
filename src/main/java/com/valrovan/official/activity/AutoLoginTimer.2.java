package com.valrovan.official.activity;

import android.os.CountDownTimer;

class AutoLoginTimer extends CountDownTimer {
    final AutoLoginActivity activity;

    AutoLoginTimer(AutoLoginActivity activity, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long l) {
        activity.timerText.setText(String.valueOf((int) l / 1000 + 1));
    }

    @Override
    public void onFinish() {
        if (activity.userBean != null) {
            activity.presenter.autoLogin();
        } else {
            activity.goToLogin();
        }
    }
}
