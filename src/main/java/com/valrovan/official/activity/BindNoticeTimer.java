/*
 * Counts down the skip delay for a BindNoticeDialog2, showing the seconds left on each tick and
 * closing the notice when time runs out.
 */
package com.valrovan.official.activity;

import android.os.CountDownTimer;

class BindNoticeTimer extends CountDownTimer {
    final BindNoticeDialog2 owner;

    BindNoticeTimer(BindNoticeDialog2 owner, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The cast binds before the division, so 2400 ms gives 2 + 1 = 3.
        owner.skipTimerText.setText(String.valueOf((int) millisUntilFinished / 1000 + 1));
    }

    @Override
    public void onFinish() {
        owner.clickListener.closeNotice();
    }
}
